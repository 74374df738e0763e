/*
 * Keeps a named set of string and byte-array entries encrypted in an app-private file. Opening
 * reads the file, picks a key derivation path from its four-character format tag, checks the
 * trailing hex MAC, decrypts the container and re-encrypts every entry in memory under a random
 * per-instance session key. The put, get, remove and clear methods touch only that in-memory
 * state; nothing reaches disk until refreshKey derives a file key from the password, the iteration
 * count, an unwrapped key factor and optionally an Android Keystore HMAC, and persist writes the
 * current format. The static packageName is shared by all instances and is overwritten on each
 * open.
 */
package app.secure.storage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import sdk.mobile.core.security.vault.crypto.CryptoResult;
import sdk.mobile.core.security.vault.crypto.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

/**
 * Secure Storage
 *
 * Provides methods for creating and manipulating secure storage files.
 */
public class SecureStorage {

    /**
     * Validated store name; it forms the file name after the prefix and is hashed into the
     * per-store keystore alias by getKeyAlias.
     */
    private final String name;

    /**
     * Random 32-byte key made once per instance and never written to disk; every Entry in both
     * maps is encrypted under it, so entries from one instance cannot be decrypted by another.
     */
    private byte[] sessionKey;

    /**
     * Entries serialized with type flag 0; the put methods keep each key in only one of the two
     * maps.
     */
    private Map<String,Entry> stringEntries;

    /**
     * Entries serialized with type flag 1, with their bytes written as hex.
     */
    private Map<String,Entry> binaryEntries;

    /**
     * Static, so the last constructor call sets it for all instances; it serves as the keystore
     * alias whenever the base flag is true.
     */
    private static String packageName;

    /**
     * Separates whole entries in the serialized map; String.split treats it as a regular
     * expression when parsing.
     */
    private static final String entrySeparator = CryptoUtils.decodeString("AF7E");

    /**
     * Separates key, value and type flag within one serialized entry.
     */
    private static final String fieldSeparator = CryptoUtils.decodeString("AF71");

    /**
     * The first four parts are joined in order into a 64-byte PBKDF2 salt for the two oldest
     * formats; the fixed copy offsets assume 16 bytes each.
     */
    private static final byte[] keyPart1 = new byte[16]; // placeholder key material

    private static final byte[] keyPart2 = new byte[16]; // placeholder key material

    private static final byte[] keyPart3 = new byte[16]; // placeholder key material

    private static final byte[] keyPart4 = new byte[16]; // placeholder key material

    /**
     * Parts five to eight are joined into the 64-byte MAC key that only the second format uses.
     */
    private static final byte[] keyPart5 = new byte[16]; // placeholder key material

    private static final byte[] keyPart6 = new byte[16]; // placeholder key material

    private static final byte[] keyPart7 = new byte[16]; // placeholder key material

    private static final byte[] keyPart8 = new byte[16]; // placeholder key material

    /**
     * Unwraps the hex-encoded key factor that the third and fourth formats and refreshKey pass to
     * PBKDF2 as salt.
     */
    private static final byte[] wrapKey = new byte[16]; // placeholder key material

    /**
     * Unwraps the signing key used by signData.
     */
    private static final byte[] macKey = new byte[16]; // placeholder key material

    /**
     * loadStore compares format tags against the first four characters of the file, so a tag
     * matches only if it is four characters long.
     */
    private static final String formatTagV1 = CryptoUtils.decodeString("5DE67824");

    private static final String formatTagV2 = CryptoUtils.decodeString("5DE67827");

    private static final String formatTagV3 = CryptoUtils.decodeString("5DE67826");

    private static final String formatTagV4 = CryptoUtils.decodeString("5DE67821");

    /**
     * persist always writes this tag; on load it takes the same branch as the third format, but
     * with the per-store alias.
     */
    private static final String currentFormatTag = formatTagV4;

    private static final String fileNamePrefix = CryptoUtils.decodeString("3B921B4A");

    /**
     * Keystore HMAC keys need API 23 or higher; when this is false, no keystore call is made.
     */
    private static boolean supportsKeystore = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private static final String keyStoreProvider = CryptoUtils.decodeString("2CB82C676B142867975AF6A413E372");

    private static final String macAlgorithm = CryptoUtils.decodeString("25BB297657350D1EC715");

    /**
     * The order is validation, then packageName, name and session key, then loading; the session
     * key must exist before loadStore because parseEntries re-encrypts each entry with it.
     */
    private SecureStorage(String name, String key, int iterations, Context ctx) throws StorageException {
        try {
            checkContext(ctx);
            validateName(name);
            checkPositive(iterations);
            packageName = ctx.getPackageName();
            this.name = name;
            this.sessionKey = randomBytes(32);
            // A missing file or one shorter than the tag counts as absent, and the store starts
            // empty without writing anything.
            if (storeFileValid(name, ctx)) {
                // The returned flag is true only when a keystore HMAC ran but its KeyInfo could
                // not be read.
                boolean legacy = loadStore(key, iterations, name, ctx);
                if (legacy) {
                    // Drops this store's alias and rewrites the file with the same password and
                    // iterations; refreshKey creates a new alias if hardware keys are supported.
                    deleteKeystoreAlias();
                    refreshKey(key, iterations, ctx);
                }
            } else {
                stringEntries = new HashMap<>();
                binaryEntries = new HashMap<>();
            }
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            // Any non-storage failure, such as a runtime exception from CryptoUtils, is wrapped
            // with the generic code -4300.
            throw new StorageException(-4300, e);
        }
    }

    public static SecureStorage open(String name, String key, int iterations, Context ctx) throws StorageException {
        return new SecureStorage(name, key, iterations, ctx);
    }
    /**
     * HMACs the data given as salt with the key and returns it as hex; loadStore compares the
     * result with the last 64 characters of the file, so 32 MAC bytes become 64 hex characters.
     */
    private String deriveKeyString(byte[] salt, byte[] key) throws StorageException {
        CryptoResult hmacResult = CryptoUtils.hmac((byte) 3, salt, key);
        if (hmacResult.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(hmacResult.getStatus());
        }
        return CryptoUtils.toHex(hmacResult.getData());
    }

    private static void checkContext(Context ctx) throws StorageException{
        if (ctx == null) {
            throw new StorageException(-4306);
        }
    }

    /**
     * MODE_PRIVATE without append replaces the whole file; the FD sync forces the bytes to storage
     * before close.
     */
    private void writeFile(Context ctx, String data) throws Exception {
        FileOutputStream fos = null;
        try {
            fos = ctx.openFileOutput(fileName(name), Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.flush();
            fos.getFD().sync();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Deletes a named secure storage file in a Context.
     *
     * @param name Name of secure storage file
     * @param ctx  Context to delete in
     */
    public static void delete(String name, Context ctx) throws StorageException {
        // Throws -4304 when the file is not listed. Only the file is removed; any keystore alias
        // for the store is left in place.
        try {
            validateName(name);
            checkContext(ctx);
            if (!storeExists(name, ctx)) {
                throw new StorageException(-4304);
            }
            ctx.deleteFile(fileName(name));
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    private static void checkBytesNotNull(byte[] data) throws StorageException {
        if (data == null) {
            throw new StorageException(-4312);
        }
    }

    /**
     * Layout is tag, 32 hex chars of IV, hex ciphertext, then 64 hex chars of MAC computed over
     * fromHex of everything before it, which is the same span loadStore checks. For example, 32
     * bytes of ciphertext give 4 + 32 + 64 + 64 = 164 characters.
     */
    private void persist(byte[] key, Context ctx) throws Exception {
        // serializeEntries decrypts each entry with the session key, so this string holds every
        // value in plaintext until encryption.
        String plaintextMap = serializeEntries();
        // A fresh IV is used on every write, so rewriting unchanged data still yields a different
        // file.
        byte[] iv = randomBytes(16);
        CryptoResult encryptResult = CryptoUtils.encrypt((byte) 3, (byte) 3, key, iv, plaintextMap.getBytes());
        if (encryptResult.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(encryptResult.getStatus());
        }
        String hexIV = CryptoUtils.toHex(iv);
        String hexCiphertext = CryptoUtils.toHex(encryptResult.getData());
        String data = currentFormatTag +
                hexIV +
                hexCiphertext;
        writeFile(ctx, data + signData(CryptoUtils.fromHex(data)));
    }

    /**
     * Returns the hardware flag from deriveKey and fills both maps through parseEntries; it throws
     * -4316 on a MAC mismatch.
     */
    private boolean loadStore(String masterKey, int iterations, String name, Context ctx) throws Exception {
        boolean fromHardwareKey = false;
        String input = readFile(name, ctx);
        String format = input.substring(0,4);
        CryptoResult decryptContainerResult;
        // The oldest format has no MAC and no IV (null is passed), and its ciphertext is all the
        // hex after the tag; no keystore step runs, so the flag stays false.
        if (format.equals(formatTagV1)) {

            byte[] derivedKey = new byte[32];
            fromHardwareKey = deriveKey(masterKey, iterations, keyPart1, keyPart2, keyPart3, keyPart4, derivedKey);
            decryptContainerResult = CryptoUtils.decrypt((byte) 3, (byte) 3, derivedKey, null, CryptoUtils.fromHex(input.substring(4)));
            CryptoUtils.wipe(derivedKey);
        }
        else {
            // Everything except the trailing 64-character MAC, decoded to bytes for MAC checking.
            String data = input.substring(0, input.length() - 64);
            byte [] dataBytes = CryptoUtils.fromHex(data);
            byte [] derivedKey;
            String macValue;
            // The second format derives the key without the keystore and checks its MAC with the
            // key built from parts five to eight.
            if (format.equals(formatTagV2)) {
                derivedKey = new byte[32];
                fromHardwareKey = deriveKey(masterKey, iterations, keyPart1, keyPart2, keyPart3, keyPart4, derivedKey);
                byte [] macKey = new byte[keyPart5.length + keyPart6.length + keyPart7.length + keyPart8.length];
                System.arraycopy(keyPart5,0, macKey, 0, keyPart5.length);
                System.arraycopy(keyPart6,0, macKey, 16, keyPart6.length);
                System.arraycopy(keyPart7,0, macKey, 32, keyPart7.length);
                System.arraycopy(keyPart8,0, macKey, 48, keyPart8.length);
                macValue = deriveKeyString(dataBytes, macKey);
                CryptoUtils.wipe(macKey);
            }
            else {
                // The third format uses the packageName alias and the fourth uses the per-store
                // alias; the keystore HMAC is added only when the keystore is supported and that
                // alias exists.
                boolean fallback = format.equals(formatTagV3);
                byte[] keyFactor = decryptBytes(wrapKey, "D60847D9882AF9C526DD62895C7CB230845B73C0B25821EE472ADEC263F78DFDCA2A0F43CFAE941FC56F986ED000FD619A3F3D485FC1B9354F83FA600051D985");
                derivedKey = new byte[32];
                fromHardwareKey = deriveKey(masterKey, iterations, keyFactor, isHardwareBacked(fallback), fallback, derivedKey);
                macValue = signData(dataBytes);
                CryptoUtils.wipe(keyFactor);
            }
            // The MAC is compared before decryption, so a tampered or truncated body is rejected
            // without being decrypted.
            if (macValue.equals(input.substring(input.length() - 64, input.length()))) {
                // decryptContainer wipes derivedKey after use.
                decryptContainerResult = decryptContainer(input, derivedKey);
            }
            else {
                throw new StorageException(-4316);
            }
        }
        if (decryptContainerResult.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(decryptContainerResult.getStatus());
        }
        try {
            parseEntries(new String(decryptContainerResult.getData()));
        } catch (StorageException e) {
            // Only a parse failure (-4305) in a third-format file triggers the retry; any other
            // error, or any other format, is rethrown.
            if (e.getCode() == -4305 && format.equals(formatTagV3)) {
                // retry the V3 format without the keystore HMAC
                byte[] keyFactor = decryptBytes(wrapKey, "D60847D9882AF9C526DD62895C7CB230845B73C0B25821EE472ADEC263F78DFDCA2A0F43CFAE941FC56F986ED000FD619A3F3D485FC1B9354F83FA600051D985");
                byte[] derivedKey = new byte[32];
                // The argument expression assigns false and passes it, so the retry derives from
                // password and key factor alone and the method then returns false.
                fromHardwareKey = deriveKey(masterKey, iterations, keyFactor, fromHardwareKey = false, false, derivedKey);
                CryptoUtils.wipe(keyFactor);
                decryptContainerResult = decryptContainer(input, derivedKey);
                if (decryptContainerResult.getStatus() != CryptoUtils.STATUS_OK) {
                    throwError(decryptContainerResult.getStatus());
                }
                parseEntries(new String(decryptContainerResult.getData()));
            } else {
                throw e;
            }
        }
        return fromHardwareKey;
    }

    /**
     * Joins four salt parts at fixed offsets 0, 16, 32 and 48, so each part must be 16 bytes; it
     * then derives without the keystore step.
     */
    private boolean deriveKey(String masterKey, int iterations, byte[] keyPart1, byte [] keyPart2, byte [] keyPart3, byte [] keyPart4, byte[] derivedKey) throws Exception {
        byte[] keyParts = new byte[keyPart1.length + keyPart2.length + keyPart3.length + keyPart4.length];
        System.arraycopy(keyPart1, 0, keyParts, 0, keyPart1.length);
        System.arraycopy(keyPart2, 0, keyParts, 16, keyPart2.length);
        System.arraycopy(keyPart3, 0, keyParts, 32, keyPart3.length);
        System.arraycopy(keyPart4, 0, keyParts, 48, keyPart4.length);
        return deriveKey(masterKey, iterations, keyParts, false, derivedKey);
    }

    /**
     * Same as the full overload with the per-store alias, since legacy is false.
     */
    private boolean deriveKey(String masterKey, int iterations, byte[] keyFactor, boolean addDefaultKeystoreAlias, byte[] derivedKey) throws Exception {
        return deriveKey(masterKey, iterations, keyFactor, addDefaultKeystoreAlias, false, derivedKey);
    }

    /**
     * Runs PBKDF2 with the key factor as salt for 32 bytes; a null password counts as empty. When
     * addDefaultKeystoreAlias is set, the result is replaced by its keystore HMAC, and legacy
     * selects the packageName alias instead of the per-store one.
     */
    private boolean deriveKey(String masterKey, int iterations, byte[] keyFactor, boolean addDefaultKeystoreAlias, boolean legacy, byte[] derivedKey) throws Exception {
        // password-based key derivation
        byte[] masterKeyBytes = masterKey == null ? new byte[0] : masterKey.getBytes();
        CryptoResult pbkdf2Result = CryptoUtils.deriveKey((byte) 3, masterKeyBytes, keyFactor, iterations, 32);
        CryptoUtils.wipe(masterKeyBytes);
        if (pbkdf2Result.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(pbkdf2Result.getStatus());
        }
        // Copies into the caller's array so the caller can wipe it.
        System.arraycopy(pbkdf2Result.getData(), 0, derivedKey, 0, 32);
        boolean fromHardwareKey = false;
        // salt the password-derived key with hardware secret
        if (addDefaultKeystoreAlias) {
            byte[] hardwareSaltedKey = new byte[32];
            fromHardwareKey = hmacWithKeystore(derivedKey, legacy, hardwareSaltedKey);
            System.arraycopy(hardwareSaltedKey, 0, derivedKey, 0, 32);
        }
        return fromHardwareKey;
    }

    /**
     * Reports false on any keystore error rather than throwing, so a broken keystore reads as
     * having no alias.
     */
    private boolean containsKeystoreAlias(boolean base) throws StorageException {
        String alias = base ? packageName : getKeyAlias();
        try {
            KeyStore ks = KeyStore.getInstance(keyStoreProvider);
            ks.load(null);
            return ks.containsAlias(alias);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the first 32 bytes of the keystore MAC into derivedKey. It throws -4317 when the
     * stored key cannot be recovered and -4300 on other errors; it returns false without writing
     * when the alias is absent.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hmacWithKeystore(byte[] salt, boolean base, byte[] derivedKey) throws StorageException {
        SecretKey key = null;
        try {
            KeyStore ks = KeyStore.getInstance(keyStoreProvider);
            ks.load(null);
            String alias = base ? packageName : getKeyAlias();
            if (ks.containsAlias(alias)) {
                key = (SecretKey) ks.getKey(alias, null);
                Mac mac = Mac.getInstance(macAlgorithm);
                mac.init(key);
                byte[] digest = mac.doFinal(salt);
                System.arraycopy(digest, 0, derivedKey, 0, 32);
            } else {
                return false;
            }
        } catch (UnrecoverableKeyException e) {
            throw new StorageException(-4317);
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
        // true only when the key info cannot be read
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(),keyStoreProvider);
            final KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
            // The boolean result is discarded; the call only probes whether KeyInfo can be read
            // for this key.
            keyInfo.isInsideSecureHardware();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Every failed status is turned into a StorageException by throwError.
     */
    private static byte[] randomBytes(int len) throws StorageException {
        CryptoResult randomBytesResult = CryptoUtils.randomBytes(len);
        if (randomBytesResult.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(randomBytesResult.getStatus());
        }
        return randomBytesResult.getData();
    }

    /**
     * Decrypts with the entry's own IV under the session key, using the same CryptoUtils mode
     * arguments as encryptEntry.
     */
    private byte[] decryptEntry(Entry entry) throws StorageException {
        CryptoResult decryptEntryResult = CryptoUtils.decrypt((byte) 3, (byte) 4, sessionKey, entry.iv, entry.cipher);
        if (decryptEntryResult.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(decryptEntryResult.getStatus());
        }
        return decryptEntryResult.getData();
    }

    /**
     * Unwraps a hex blob with the given key; callers wipe the returned bytes when done.
     */
    private static byte[] decryptBytes(byte[] key, String hexSource) throws StorageException {
        CryptoResult decryptFactorResult = CryptoUtils.unwrapKey(key, CryptoUtils.fromHex(hexSource));
        if (decryptFactorResult.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(decryptFactorResult.getStatus());
        }
        return decryptFactorResult.getData();
    }

    /**
     * A fresh 16-byte IV per entry, so two equal values produce different ciphertexts.
     */
    private Entry encryptEntry(byte[] bytes) throws StorageException {
        byte[] iv = randomBytes(16);
        CryptoResult encryptResult = CryptoUtils.encrypt((byte) 3, (byte) 4, sessionKey, iv, bytes);
        if (encryptResult.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(encryptResult.getStatus());
        }
        return new Entry(iv, encryptResult.getData());
    }

    /**
     * Reads the IV from characters 4 to 35 (32 hex chars, 16 bytes) and the ciphertext from 36 up
     * to the MAC. For a 164-character file, that is characters 36 to 99, or 32 bytes. It always
     * wipes derivedKey, so the caller's array is unusable afterwards.
     */
    private static CryptoResult decryptContainer(String input, byte[] derivedKey) {
        CryptoResult decryptContainerResult = CryptoUtils.decrypt((byte) 3, (byte) 3, derivedKey,
                CryptoUtils.fromHex(input.substring(4,36)),
                CryptoUtils.fromHex(input.substring(36,input.length() - 64)));
        CryptoUtils.wipe(derivedKey);
        return decryptContainerResult;
    }

    /**
     * Rejects zero and negative iteration counts with -4307.
     */
    private static void checkPositive(int iterations) throws StorageException {
        if (iterations <= 0) {
            throw new StorageException(-4307);
        }
    }

    /**
     * Checks if the device supports hardware key generation and hardware HMAC-SHA-256.
     *
     * @return True if HW keys are supported
     */
    @SuppressLint("TrulyRandom")
    @Deprecated
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean supportsHardwareKeys() {
        // Without API 23 the keystore calls are skipped.
        if (!supportsKeystore) {
            return false;
        }
        try {
            // A random 64-hex-char alias keeps the probe key from clashing with real aliases.
            String alias = CryptoUtils.toHex(randomBytes(32));
            KeyGenParameterSpec.Builder specbuilder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN);
            specbuilder.setKeySize(512);
            specbuilder.setUserAuthenticationRequired(false);
            KeyGenParameterSpec spec = specbuilder.build();
            KeyGenerator generator = KeyGenerator.getInstance("HmacSHA256",keyStoreProvider);
            generator.init(spec);
            SecretKey key = generator.generateKey();
            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(),keyStoreProvider);
                final KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
                // The finally block deletes the probe key on both success and failure, so the
                // check leaves no alias behind.
                return keyInfo.isInsideSecureHardware();
            } finally {
                KeyStore ks = KeyStore.getInstance(keyStoreProvider);
                ks.load(null);
                ks.deleteEntry(alias);
            }
        }
        catch (Exception e) {
            // Any failure, including generation, reports no hardware support.
            return false;
        }
    }

    /**
     * Checks only that the file name is listed; unlike storeFileValid, it ignores the file's size.
     */
    private static boolean storeExists(String name, Context ctx) throws Exception {
        String found = fileName(name);
        for (String existing : ctx.fileList()) {
            if (existing.equals(found)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the keystore is supported and the chosen alias exists, which decides whether
     * deriveKey adds the keystore HMAC.
     */
    private boolean isHardwareBacked(boolean base) throws StorageException {
        return supportsKeystore && containsKeystoreAlias(base);
    }

    /**
     * Hashes the name plus a fixed suffix into a hex alias, so the same store name maps to the
     * same alias on every open.
     */
    private String getKeyAlias() throws StorageException {
        CryptoResult alias = CryptoUtils.hash((byte) 3, (name + "329D2D6C").getBytes());
        if (alias.getStatus() != CryptoUtils.STATUS_OK) {
            throwError(alias.getStatus());
        }
        return CryptoUtils.toHex(alias.getData());
    }

    /**
     * Unwraps the signing key, HMACs the data and wipes the key before returning the hex MAC.
     */
    private String signData(byte[] data) throws StorageException {
        byte[] macKeyBytes = decryptBytes(macKey, "8FEA624303F97DBC03ACF3C9680C9BE93B36954226569A2FDEA2381C30E904444E03723CAE2A6AC034B40891CDF204AF306F374526A4766629D127AA7D4F9A7A");
        String derivedKey = deriveKeyString(data, macKeyBytes);
        CryptoUtils.wipe(macKeyBytes);
        return derivedKey;
    }

    /**
     * Always throws, wrapping the CryptoUtils status code in the cause's message; code after a
     * call to it runs only when the status was OK.
     */
    private static void throwError(int code) throws StorageException {
        throw new StorageException(-4300,
                new Throwable(CryptoUtils.decodeString("24B83C7076132D40D270E19B5CF46574CCDE3167") + code));
    }

    /**
     * Requires the name to be listed and the file to hold at least as many bytes as a format tag
     * has characters, so loadStore can read the tag.
     */
    private static boolean storeFileValid(String name, Context ctx) throws Exception {
        for (String existing : ctx.fileList()) {
            if (existing.equals(fileName(name))) {
                String internalFilesDir = ctx.getFilesDir().getAbsolutePath();
                String file = internalFilesDir + "/" + fileName(name);
                File f = new File(file);
                return f.exists() && f.length() >= formatTagV1.length();
            }
        }
        return false;
    }

    /**
     * Each entry is written as key, separator, value, separator, type flag (0 for text, 1 for hex
     * bytes), with entry separators only between entries. For example, key a with text x gives a,
     * separator, x, separator, 0. HashMap order is unspecified, and an empty store serializes to
     * an empty string.
     */
    private String serializeEntries() throws StorageException {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String,Entry> data : stringEntries.entrySet()) {
            String key = data.getKey();
            byte[] value = decryptEntry(data.getValue());
            if (!first) {
                sb.append(entrySeparator);
            } else {
                first = false;
            }
            sb.append(key);
            sb.append(fieldSeparator);
            // Uses the platform default charset, matching the getBytes calls in putString and
            // parseEntries.
            sb.append(new String(value));
            sb.append(fieldSeparator);
            sb.append(0);
        }
        for (Map.Entry<String,Entry> data : binaryEntries.entrySet()) {
            String key = data.getKey();
            byte[] value = decryptEntry(data.getValue());
            if (!first) {
                sb.append(entrySeparator);
            } else {
                first = false;
            }
            sb.append(key);
            sb.append(fieldSeparator);
            sb.append(CryptoUtils.toHex(value));
            sb.append(fieldSeparator);
            sb.append(1);
        }
        return sb.toString();
    }

    /**
     * Any open or read failure becomes -4305; the bytes are decoded with the default charset.
     */
    private String readFile(String name, Context ctx) throws StorageException, Exception {
        ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        FileInputStream inputStream = null;
        try {
            inputStream = ctx.openFileInput(fileName(name));
            int readLength = 0;
            while ((readLength = inputStream.read(buf)) != -1) {
                byteOS.write(buf, 0, readLength);
            }
        } catch (Exception e) {
            throw new StorageException(-4305, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }
        return new String(byteOS.toByteArray());
    }

    @SuppressLint("TrulyRandom")
    @TargetApi(Build.VERSION_CODES.M)
    private void generateKey() throws StorageException {
        try {
            KeyGenParameterSpec.Builder specbuilder = new KeyGenParameterSpec.Builder(getKeyAlias(), KeyProperties.PURPOSE_SIGN);
            specbuilder.setKeySize(512);
            specbuilder.setUserAuthenticationRequired(false);
            KeyGenParameterSpec  spec = specbuilder.build();
            KeyGenerator generator = KeyGenerator.getInstance("HmacSHA256",keyStoreProvider);
            generator.init(spec);
            generator.generateKey();
        }
        catch (Exception e) {
            throw new StorageException(-4300);
        }
    }

    /**
     * Hyphen, underscore and dot are mapped to x before the alphanumeric check, so those three are
     * also allowed. The error codes are -4301 for null, -4303 for other characters and -4302 for a
     * length of zero or over 100.
     */
    private static void validateName(String name) throws StorageException {
        if (name == null) {
            throw new StorageException(-4301);
        }
        if (!CryptoUtils.isAlphanumeric(name.replace('-', 'x').replace('_', 'x').replace('.', 'x'))) {
            throw new StorageException(-4303);
        }
        if (name.length() == 0 || name.length() > 100) {
            throw new StorageException(-4302);
        }
    }

    private static String fileName(String name) {
        return fileNamePrefix + name;
    }

    @SuppressLint("TrulyRandom")
    @TargetApi(Build.VERSION_CODES.M)
    private void deleteKeystoreAlias() throws StorageException {
        try {
            KeyStore ks = KeyStore.getInstance(keyStoreProvider);
            ks.load(null);
            if (ks.containsAlias(getKeyAlias())) {
                ks.deleteEntry(getKeyAlias());
            }
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Clears all entries from the secure storage in memory.
     *
     * Use <code>refreshKey</code> to write to storage.
     */
    public void clear() throws StorageException {
        // Changes memory only; the file keeps its old entries until refreshKey persists.
        try {
            stringEntries.clear();
            binaryEntries.clear();
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Derives a new key from the supplied key and iterations and persists the store to storage with it.
     *
     * @param newKey A new key string to replace any existing key.
     * @param newIterations A new number of key derivation iterations to generate the derived key.
     * @param ctx Android context the file exists in.
     */
    public void refreshKey(String newKey, int newIterations, Context ctx) throws StorageException {
        // Creates the per-store alias if hardware keys are supported and it is missing, derives
        // the file key, and writes the file in the current format. If the keystore HMAC reports an
        // unreadable KeyInfo, it regenerates the alias and derives again. If derivation throws, it
        // drops the alias and falls back to a password-only key.
        try {
            checkContext(ctx);
            checkPositive(newIterations);
            if (supportsHardwareKeys() && !hasDefaultAlias()) {
                generateKey();
            }
            byte[] keyFactor = decryptBytes(wrapKey, "D60847D9882AF9C526DD62895C7CB230845B73C0B25821EE472ADEC263F78DFDCA2A0F43CFAE941FC56F986ED000FD619A3F3D485FC1B9354F83FA600051D985");
            byte[] derivedKey = new byte[32];
            try {
                boolean invalidation = deriveKey(newKey, newIterations, keyFactor, hasHardwareAlias(), derivedKey);
                if (invalidation) {
                    deleteKeystoreAlias();
                    generateKey();
                    // The returned flag is ignored here; one regeneration is attempted.
                    deriveKey(newKey,newIterations,keyFactor, hasHardwareAlias(), derivedKey);
                }
            } catch (Exception e) {
                deleteKeystoreAlias();
                deriveKey(newKey, newIterations, keyFactor, false, derivedKey);
            }
            persist(derivedKey, ctx);
            CryptoUtils.wipe(derivedKey);
            CryptoUtils.wipe(keyFactor);
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Adds the given string value with the given key to the secure storage in memory.
     *
     * @param key Key name of the entry.
     * @param value String value of the entry.
     */
    public void putString(String key, String value) throws StorageException {
        // Value separators are rejected because string values are written verbatim into the
        // serialized map; the value is held encrypted under the session key.
        try {
            validateKey(key);
            validateValue(value);
            Entry entry;
            // Keeps each key in one map only, so getString and getBytes can report a type
            // mismatch.
            if (binaryEntries.containsKey(key)) {
                binaryEntries.remove(key);
            }
            entry = encryptEntry(value.getBytes());
            stringEntries.put(key,entry);
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Adds the given byte[] value with the given key to the secure storage.
     *
     * @param key Key name of the entry.
     * @param value Byte array string value of the entry.
     */
    public void putBytes(String key, byte[] value) throws StorageException {
        // Byte values skip the separator check; they are serialized as hex.
        try {
            validateKey(key);
            checkBytesNotNull(value);
            Entry entry;
            if (stringEntries.containsKey(key)) {
                stringEntries.remove(key);
            }
            entry = encryptEntry(value);
            binaryEntries.put(key, entry);
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Per-store alias, gated on API level.
     */
    private boolean hasHardwareAlias() throws StorageException {
        return isHardwareBacked(false);
    }
    /**
     * Checks the per-store alias from getKeyAlias, not the packageName alias, and without the API
     * gate.
     */
    private boolean hasDefaultAlias() throws StorageException {
        return containsKeystoreAlias(false);
    }

    /**
     * Returns true if an entry exists for the provided key.
     *
     * @param key Key name of the secure storage entry.
     * @return True if the entry key exists.
     */
    public boolean contains(String key) throws StorageException {
        // Reports true for either map.
        try {
            validateKey(key);
            return stringEntries.containsKey(key) || binaryEntries.containsKey(key);
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Null gives -4308, an empty or over-100-character key gives -4309, and a non-alphanumeric key
     * gives -4310.
     */
    private static void validateKey(String key) throws StorageException {
        if (key == null) {
            throw new StorageException(-4308);
        }
        if (key.length() > 100 || key.length() == 0) {
            throw new StorageException(-4309);
        }
        if (!CryptoUtils.isAlphanumeric(key)) {
            throw new StorageException(-4310);
        }
    }

    /**
     * Null gives -4312; containing either separator gives -4314.
     */
    private static void validateValue(String value) throws StorageException {
        if (value == null) {
            throw new StorageException(-4312);
        }
        if (value.contains(entrySeparator) || value.contains(fieldSeparator)) {
            throw new StorageException(-4314);
        }
    }

    /**
     * Retrieves the raw bytes for the entry with the given key in the secure storage in memory.
     *
     * @param key Key name of the entry.
     * @return Byte array string value of the entry.
     */
    public byte[] getBytes(String key) throws StorageException {
        // An existing string entry under this key gives -4315 rather than -4311, so callers can
        // tell a type mismatch from a missing key.
        try {
            validateKey(key);
            if (stringEntries.containsKey(key)) {
                throw new StorageException(-4315);
            }
            if (!binaryEntries.containsKey(key)) {
                throw new StorageException(-4311);
            }
            Entry entry = binaryEntries.get(key);
            return decryptEntry(entry);
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Retrieves the string value for the entry with the given key in the secure storage in memory.
     *
     * @param key Key name of the entry.
     * @return String value of the entry.
     */
    public String getString(String key) throws StorageException {
        // Mirrors getBytes, and decodes the bytes with the default charset.
        try {
            validateKey(key);
            if (binaryEntries.containsKey(key)) {
                throw new StorageException(-4315);
            }
            if (!stringEntries.containsKey(key)) {
                throw new StorageException(-4311);
            }
            Entry entry = stringEntries.get(key);
            return new String(decryptEntry(entry));
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Removes the entry with the given key in the secure storage in memory.
     *
     * @param key Key name of the entry to remove.
     */
    public void remove(String key) throws StorageException {
        // Throws -4311 when the key is in neither map.
        try {
            validateKey(key);
            if (stringEntries.containsKey(key)) {
                stringEntries.remove(key);
            } else if (binaryEntries.containsKey(key)){
                binaryEntries.remove(key);
            } else {
                throw new StorageException(-4311);
            }
        } catch (StorageException e) {
            throw e;
        } catch (Exception e) {
            throw new StorageException(-4300, e);
        }
    }

    /**
     * Rebuilds both maps from the decrypted plaintext, re-encrypting each value under the session
     * key. An empty string means an empty store; each segment needs exactly three fields. Flag 0
     * makes a string entry and any other number a hex byte entry. Any failure, including a bad
     * flag or bad hex, becomes -4305, which the third-format retry in loadStore relies on.
     */
    private void parseEntries(String data) throws StorageException {
        try {
            // The maps are replaced before parsing, so a failure leaves them holding only the
            // entries parsed so far.
            stringEntries = new HashMap<>();
            binaryEntries = new HashMap<>();
            String[] segments = data.split(entrySeparator);
            if (segments.length == 1 && segments[0].length() == 0) {
                return;
            }
            Entry entry;
            for (String segment : segments) {
                String[] tokens = segment.split(fieldSeparator);
                if (tokens.length != 3) {
                    throw new StorageException(-4305);
                }
                String key = tokens[0];
                String text = tokens[1];
                byte valueType = Byte.parseByte(tokens[2]);
                if (valueType == 0) {
                    entry = encryptEntry(text.getBytes());
                    stringEntries.put(key, entry);
                } else {
                    entry = encryptEntry(CryptoUtils.fromHex(text));
                    binaryEntries.put(key, entry);
                }
            }
        } catch (Exception e) {
            throw new StorageException(-4305);
        }
    }

    /**
     * Pairs a per-entry IV with the ciphertext produced under the owning instance's session key.
     */
    private class Entry {
        private byte[] iv;
        private byte[] cipher;
        Entry(byte[] iv, byte[] cipher) {
            this.iv = iv;
            this.cipher = cipher;
        }
    }
}
