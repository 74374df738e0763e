/*
 * Holds the table loading entry points with empty bodies. Every load leaves its target unchanged,
 * so arrays from TableFactory stay at length zero.
 */
package internal.shared.sdk.common.core.utils.tables;

import com.cyvevex.digipass.sdk.obfuscated.LookupTable;

/**
 * Shape only: loads nothing, as this build holds no table data.
 */
public final class TableLoader {

    private TableLoader() {
    }

    public static LookupTable createTable(byte[] table) {
        // The given bytes are not read; each call returns a new LookupTable from its no-argument
        // constructor.
        return new LookupTable();
    }

    public static void loadTableC(byte[] table, byte[][][][] target) {
    }

    public static void loadTableD(byte[] table, byte[][][][] target) {
    }

    public static void loadTableE(byte[] table, byte[][][][][] target) {
    }

    public static void loadTableF(byte[] table, byte[][][][][] target) {
    }

    public static void loadTableG(byte[] table, byte[][][][][][] target) {
    }

    public static void loadTableH(byte[] table, byte[][][][][] target) {
    }

    public static void loadTableI(byte[] table, byte[][][][][][] target) {
    }

    public static void loadTableJ(byte[] table, byte[][][][] target) {
    }

    public static void loadTableK(byte[] table, byte[][][][][] target) {
    }

    public static void loadTableL(byte[] table, byte[][][][] target) {
    }
}
