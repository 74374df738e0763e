/*
 * Gives the zero-length arrays of four, five or six dimensions that the TableLoader method of the
 * same letter takes as its target.
 */
package internal.shared.sdk.common.core.utils.tables;

/**
 * Shape only: the empty arrays the lookup tables are loaded into.
 */
public final class TableFactory {

    private TableFactory() {
    }

    public static byte[][][][] newTableC() {
        // Only the outer length is set, and it is zero, so nothing can be stored in these arrays;
        // they serve for their type alone.
        return new byte[0][][][];
    }

    public static byte[][][][] newTableD() {
        return new byte[0][][][];
    }

    public static byte[][][][][] newTableE() {
        return new byte[0][][][][];
    }

    public static byte[][][][][] newTableF() {
        return new byte[0][][][][];
    }

    public static byte[][][][][][] newTableG() {
        return new byte[0][][][][][];
    }

    public static byte[][][][][] newTableH() {
        return new byte[0][][][][];
    }

    public static byte[][][][][][] newTableI() {
        return new byte[0][][][][][];
    }

    public static byte[][][][] newTableJ() {
        return new byte[0][][][];
    }

    public static byte[][][][][] newTableK() {
        return new byte[0][][][][];
    }

    public static byte[][][][] newTableL() {
        return new byte[0][][][];
    }
}
