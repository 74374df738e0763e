/*
 * Holds the single hex string that CryptoTables.getTableL decodes into tableL the first time that
 * getter runs.
 */
package com.cyvevex.digipass.sdk.obfuscated;

/**
 * Hex-encoded data for {@link CryptoTables#getTableL()}.
 */
public final class TableDataHolder {

	/**
	 * Sixteen 64-character pieces are joined into one 1024-character string, which decodes to 512
	 * bytes at two hex digits per byte. The field is public, static and not final, so reassigning
	 * it before the first getTableL call changes what gets decoded, while reassigning it
	 * afterwards has no effect because the table is already cached.
	 */
	public static String hexTableData = "" +
			"e53aba2b5730598683716380b6c1cd8e127ffbd129f4b2df12276839c7618100" +
			"d6c3c73be9a714d4801a25c9485ee91d551678b3ebcd903790e63272724a4bd0" +
			"a9ed68a23288cca8606e58d7e54d23eacf847c056224e5f3886961ac21d7225f" +
			"95dc7ccaddb181f5ef29c81504ecd504d153f3518932ed8bebdcf46d7cd5cf0c" +
			"3f523042198cd86a44d1ee567b449c335f9d5ba3de818d9c4ddd94d95275fada" +
			"c5b05170bbdfdafa6a6d9f0087e19ca7d2c6c06b4c2e089ca87b628187862527" +
			"d5b01b02e7f60b4a67292e0110bb8e1909f49f9b5eb43f3a9b850bab1c2457e4" +
			"9ea24f394abf8f67310285bd89178693879ceec9f14b70e51b2f8fdb9a11fe96" +
			"b8431cd9368be5d51e711bec932b61fa18c437e39a8c7451bbe79c21179ce927" +
			"5be15b26543321a8b752a10ab04c454934017885396195ff7ffe464d4b5191f6" +
			"2c4a42d1d80ed9798c18bff8bf66d540b961359c5daba77ce21d5c5820801ef0" +
			"48ba892c8bed1a502a990806e71147391e5167a3ec45fd410654caee6ef2a7b3" +
			"6a0786ef903172c2e034f027274745a23b018cac5eef5d227e684d3b0dc951f1" +
			"a760df52b4b6f1dda7f18db3d86104e481d9a829b4a81e6a1a63e3c6a0b4914c" +
			"aca1de2b24ce32229534fb97b0754a97dce03f1f670e11c9870156b661f74594" +
			"a8244899914337ce98c7391c33eb1bd1a7bd480d66398bb0d876b0c4d655e34f";

}
