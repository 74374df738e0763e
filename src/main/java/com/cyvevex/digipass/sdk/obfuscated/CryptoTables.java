/*
 * Lazily builds and caches a set of static lookup tables from hex-encoded data held in companion
 * data classes. Each getter checks its static field for null and, only on that first call, decodes
 * the hex into bytes. It then hands the bytes to TableLoader, either directly for the primary and
 * secondary tables or into an empty nested array from TableFactory for tables C to L. Later calls
 * return the cached object without decoding again. The getters share no state with one another, so
 * they can be called in any order.
 */
package com.cyvevex.digipass.sdk.obfuscated;

import sdk.mobile.core.security.vault.crypto.CryptoUtils;
import internal.shared.sdk.common.core.utils.tables.TableFactory;
import internal.shared.sdk.common.core.utils.tables.TableLoader;
import com.cyvevex.digipass.sdk.obfuscated.LookupTable;

/**
 * Lookup tables, decoded from their hex-encoded parts on first access.
 */
public final class CryptoTables {

	/**
	 * Stays null until getPrimaryTable first runs; after that the same instance is returned on
	 * every call.
	 */
	private static LookupTable primaryTable = null;
	private static LookupTable secondaryTable = null;

	/**
	 * Each multi-dimensional table field stays null until its getter first runs; its shape comes
	 * from TableFactory and its contents from TableLoader.
	 */
	private static byte[][][][] tableC = null;
	private static byte[][][][] tableD = null;
	private static byte[][][][][] tableE = null;
	private static byte[][][][][] tableF = null;
	private static byte[][][][][][] tableG = null;
	private static byte[][][][][] tableH = null;
	private static byte[][][][][][] tableI = null;
	private static byte[][][][] tableJ = null;
	private static byte[][][][][] tableK = null;
	private static byte[][][][] tableL = null;

	public static LookupTable getPrimaryTable() {
		if (primaryTable == null) {
			// The buffer size is set here rather than taken from the data, so the seven decoded
			// chunks must together fill 131120 bytes, and changing a chunk means keeping this size
			// in step.
			byte[] table = new byte[131120];

			int offset = 0;
			// The count each decodeHexInto call returns is added to offset, so the next chunk is
			// written right after the previous one; if First fills n bytes, Second starts at index
			// n. The call order therefore fixes the byte order.
			offset += CryptoUtils.decodeHexInto(PrimaryTableData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(PrimaryTableData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(PrimaryTableData.Third.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(PrimaryTableData.Fourth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(PrimaryTableData.Fifth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(PrimaryTableData.Sixth.hex, table, offset);
			// Nothing is decoded after the last chunk, so its returned count is not added to
			// offset.
			CryptoUtils.decodeHexInto(PrimaryTableData.Seventh.hex, table, offset);

			// The buffer is handed over only once it is fully assembled, and the result is cached
			// so the seven decodes run once.
			primaryTable = TableLoader.createTable(table);
		}

		return primaryTable;
	}

	public static LookupTable getSecondaryTable() {
		if (secondaryTable == null) {
			// Same scheme and the same 131120-byte size as the primary table, but read from
			// SecondaryTableData, so the two tables differ only in their data.
			byte[] table = new byte[131120];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(SecondaryTableData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(SecondaryTableData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(SecondaryTableData.Third.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(SecondaryTableData.Fourth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(SecondaryTableData.Fifth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(SecondaryTableData.Sixth.hex, table, offset);
			CryptoUtils.decodeHexInto(SecondaryTableData.Seventh.hex, table, offset);

			secondaryTable = TableLoader.createTable(table);
		}

		return secondaryTable;
	}

	public static byte[][][][] getTableC() {
		if (tableC == null) {
			// Unlike the other builders, this one decodes a single string with decodeHex, so there
			// is no fixed buffer or offset; the byte count is whatever the string yields.
			byte[] hexTable = CryptoUtils.decodeHex(TableCData.hex);
			// The empty structure must exist before loadTableC copies the flat bytes into it.
			tableC = TableFactory.newTableC();

			TableLoader.loadTableC(hexTable, tableC);
		}

		return tableC;
	}

	public static byte[][][][] getTableD() {
		if (tableD == null) {
			// Four chunks fill a 65536-byte buffer using the same running-offset scheme; getTableJ
			// uses the same size and chunk count.
			byte[] table = new byte[65536];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(TableDData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableDData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableDData.Third.hex, table, offset);
			CryptoUtils.decodeHexInto(TableDData.Fourth.hex, table, offset);

			tableD = TableFactory.newTableD();

			TableLoader.loadTableD(table, tableD);
		}

		return tableD;
	}

	public static byte[][][][][] getTableE() {
		if (tableE == null) {
			// Four chunks fill 61440 bytes, the same size that getTableK uses.
			byte[] table = new byte[61440];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(TableEData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableEData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableEData.Third.hex, table, offset);
			CryptoUtils.decodeHexInto(TableEData.Fourth.hex, table, offset);

			tableE = TableFactory.newTableE();

			TableLoader.loadTableE(table, tableE);
		}

		return tableE;
	}

	public static byte[][][][][] getTableF() {
		if (tableF == null) {
			// Eight chunks fill 147456 bytes, the same size that getTableH uses.
			byte[] table = new byte[147456];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(TableFData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableFData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableFData.Third.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableFData.Fourth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableFData.Fifth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableFData.Sixth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableFData.Seventh.hex, table, offset);
			CryptoUtils.decodeHexInto(TableFData.Eighth.hex, table, offset);

			tableF = TableFactory.newTableF();

			TableLoader.loadTableF(table, tableF);
		}

		return tableF;
	}

	public static byte[][][][][][] getTableG() {
		if (tableG == null) {
			// Six chunks fill 110592 bytes, the same size that getTableI uses.
			byte[] table = new byte[110592];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(TableGData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableGData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableGData.Third.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableGData.Fourth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableGData.Fifth.hex, table, offset);
			CryptoUtils.decodeHexInto(TableGData.Sixth.hex, table, offset);

			tableG = TableFactory.newTableG();

			TableLoader.loadTableG(table, tableG);
		}

		return tableG;
	}

	public static byte[][][][][] getTableH() {
		if (tableH == null) {
			byte[] table = new byte[147456];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(TableHData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableHData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableHData.Third.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableHData.Fourth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableHData.Fifth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableHData.Sixth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableHData.Seventh.hex, table, offset);
			CryptoUtils.decodeHexInto(TableHData.Eighth.hex, table, offset);

			tableH = TableFactory.newTableH();

			TableLoader.loadTableH(table, tableH);
		}

		return tableH;
	}

	public static byte[][][][][][] getTableI() {
		if (tableI == null) {
			byte[] table = new byte[110592];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(TableIData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableIData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableIData.Third.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableIData.Fourth.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableIData.Fifth.hex, table, offset);
			CryptoUtils.decodeHexInto(TableIData.Sixth.hex, table, offset);

			tableI = TableFactory.newTableI();

			TableLoader.loadTableI(table, tableI);
		}

		return tableI;
	}

	public static byte[][][][] getTableJ() {
		if (tableJ == null) {
			byte[] table = new byte[65536];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(TableJData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableJData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableJData.Third.hex, table, offset);
			CryptoUtils.decodeHexInto(TableJData.Fourth.hex, table, offset);

			tableJ = TableFactory.newTableJ();

			TableLoader.loadTableJ(table, tableJ);
		}

		return tableJ;
	}

	public static byte[][][][][] getTableK() {
		if (tableK == null) {
			byte[] table = new byte[61440];

			int offset = 0;
			offset += CryptoUtils.decodeHexInto(TableKData.First.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableKData.Second.hex, table, offset);
			offset += CryptoUtils.decodeHexInto(TableKData.Third.hex, table, offset);
			CryptoUtils.decodeHexInto(TableKData.Fourth.hex, table, offset);

			tableK = TableFactory.newTableK();

			TableLoader.loadTableK(table, tableK);
		}

		return tableK;
	}

	public static byte[][][][] getTableL() {
		if (tableL == null) {
			// The data comes from TableDataHolder rather than a nested data class, and the string
			// is read only on this first call.
			byte[] hexTable = CryptoUtils.decodeHex(TableDataHolder.hexTableData);
			tableL = TableFactory.newTableL();

			TableLoader.loadTableL(hexTable, tableL);
		}

		return tableL;
	}

}
