/*
 * Wraps a SecureStorage store that is opened under a device fingerprint derived from the salt, and
 * gives typed get, put and remove calls whose storage error codes become framework codes. On
 * construction, a side file named storageID plus "_version" decides whether the store opens with
 * the legacy fingerprint (version 0) or the current one (version 1). Each write with refreshKey
 * true calls save, which re-keys the store with the current fingerprint and then records version
 * 1. A legacy store therefore moves to the current key on its first refreshing write. The data
 * accessors first call checkEnabled, which passes only for instances built with the three-argument
 * constructor.
 */
package sdk.digipass.vasco.com.dpappsframework.core.storage;

import app.secure.storage.SecureStorage;
import app.secure.storage.StorageException;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.deviceuid.DeviceFingerprintGenerator;

public class Storage {

	private String salt = null;
	private int iterationCount = 10000;
	private String storageID = null;
	private String deviceFingerprint = null;
	private SecureStorage secureStorage = null;
	/**
	 * Set to true only at the end of the three-argument constructor, after the store has opened.
	 * The no-argument constructor leaves it false, so guarded calls throw -24316.
	 */
	private boolean storageEnabled = false;

	private static final int STORAGE_VERSION_0 = 0;
	private static final int STORAGE_VERSION_1 = 1;

	private static final String STORAGE_VERSION_SUFFIX = "_version";

	public Storage() {
	}
	
	public Storage(int iterationCount, String salt, String storageID) throws DPAPPSFrameworkException {
		this.iterationCount = iterationCount;
		this.salt = salt;
		this.storageID=storageID;
		Storage.validateStorageId(storageID);
		// If opening fails, the exception leaves the constructor before storageEnabled is set.
		this.secureStorage = openStorage(storageID, iterationCount);
		storageEnabled = true;
	}

	private SecureStorage openStorage(String storageID, int iterationCount) throws DPAPPSFrameworkException {
		SecureStorage secureStorage;
		switch (readVersion(storageID)) {
			case STORAGE_VERSION_0:
				secureStorage = openLegacyStorage(storageID, iterationCount);
				break;
			case STORAGE_VERSION_1:
				secureStorage = openCurrentStorage(storageID, iterationCount);
				break;
			default:
				// Reached when the version file holds a number other than 0 or 1, for example "2".
				throw new DPAPPSFrameworkException(-24305, new Throwable("Invalid storage version"));
		}
		return secureStorage;
	}

	// Maps secure storage error codes to framework error codes
	private static void translateError(StorageException e) throws DPAPPSFrameworkException {
		// Most storage codes map to the framework code 20000 lower, so -4307 becomes -24307. Some
		// codes are grouped: -4310, -4309 and -4308 all give -24308. Any code not listed gives
		// -24300. Every path throws.
		switch (e.getCode()) {
			case -4315:
				throw new DPAPPSFrameworkException(-24315, e);
			case -4314:
			case -4312:
				throw new DPAPPSFrameworkException(-24312, e);
			case -4311:
				throw new DPAPPSFrameworkException(-24311, e);
			case -4310:
			case -4309:
			case -4308:
				throw new DPAPPSFrameworkException(-24308, e);
			case -4307:
				throw new DPAPPSFrameworkException(-24307, e);
			case -4306:
				throw new DPAPPSFrameworkException(-24306, e);
			case -4305:
				throw new DPAPPSFrameworkException(-24305, e);
			case -4304:
				throw new DPAPPSFrameworkException(-24304, e);
			case -4303:
			case -4302:
			case -4301:
				throw new DPAPPSFrameworkException(-24301, e);
			case -4300:
				throw new DPAPPSFrameworkException(-24300, e);
			default:
				throw new DPAPPSFrameworkException(-24300, e);
		}
	}


	private SecureStorage openLegacyStorage(String storageID, int iterationCount) throws DPAPPSFrameworkException {
		// Stores the fingerprint used to open the store, so getDeviceFingerprint returns the
		// legacy one until save runs.
		deviceFingerprint = DeviceFingerprintGenerator.generateLegacyFingerprint(salt);
		try {
			return SecureStorage.open(storageID, deviceFingerprint, iterationCount, DPApplicationContext.getInstance().getContext());
		} catch (StorageException e) {
			translateError(e);
			// Never reached, because translateError throws in every case. It only ends the catch
			// block so that no return value is needed.
			throw null;
		}
	}

	private SecureStorage openCurrentStorage(String storageID, int iterationCount) throws DPAPPSFrameworkException {
		deviceFingerprint = DeviceFingerprintGenerator.generateFingerprint(salt);
		try {
			return SecureStorage.open(storageID, deviceFingerprint, iterationCount, DPApplicationContext.getInstance().getContext());
		} catch (StorageException e) {
			translateError(e);
			throw null;
		}
	}

	public static void deleteStorage(String storageID) throws DPAPPSFrameworkException {
		try {
			Storage.validateStorageId(storageID);
			SecureStorage.delete(storageID, DPApplicationContext.getInstance().getContext());
		} catch (StorageException e) {
			translateError(e);
			throw null;
		}
	}

	/**
	 * if storage is not activated, exits from method and not going to continue
	 * executing.
	 *
	 */
	private void checkEnabled() throws DPAPPSFrameworkException {
		if (!storageEnabled) {
			throw new DPAPPSFrameworkException(-24316);
		}
	}

	private void writeVersion(String storageID, int version) throws DPAPPSFrameworkException {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any earlier content, so the file holds only the decimal text
			// of the version, such as "1".
			fos = DPApplicationContext.getInstance().getContext().openFileOutput(storageID + STORAGE_VERSION_SUFFIX, Context.MODE_PRIVATE);
			fos.write(String.valueOf(version).getBytes());
		} catch (Exception e) {
			throw new DPAPPSFrameworkException(-24305, e);
		} finally {
			try {
				if (fos != null) {
					// Flush and sync push the marker to disk before close. A later failure while
					// closing is ignored, because the write has already succeeded.
					fos.flush();
					fos.getFD().sync();
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static String validateStorageId(String storageID) {
		return storageID;
	}



	private int readVersion(String storageID) throws DPAPPSFrameworkException {
		// The "VDS_" file is taken as the sign of a store created before version files existed.
		boolean legacy = DPApplicationContext.getInstance().getContext().getFileStreamPath("VDS_" + storageID).isFile();
		boolean newer = DPApplicationContext.getInstance().getContext().getFileStreamPath(storageID + STORAGE_VERSION_SUFFIX).isFile();
		// No version file but a legacy file gives 0. If neither file exists, the store is new and
		// gets 1, so it opens with the current fingerprint.
		if (!newer && legacy) {
			return STORAGE_VERSION_0;
		} else if (!newer) {
			return STORAGE_VERSION_1;
		}
		FileInputStream fis = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			fis = DPApplicationContext.getInstance().getContext().openFileInput(storageID + STORAGE_VERSION_SUFFIX);
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			// The whole file is read as text. Text that is not a number throws
			// NumberFormatException, which the catch below turns into -24305.
			return Integer.parseInt(new String(baos.toByteArray()));
		} catch (Exception e) {
			throw new DPAPPSFrameworkException(-24305, e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public void delete() throws DPAPPSFrameworkException {
		String id=storageID;
		Storage.validateStorageId(id);
		Storage.deleteStorage(id);
		// The store is deleted before this check runs.
		this.checkEnabled();
	}

	public String getDeviceFingerprint() {
		return deviceFingerprint;
	}

	public byte[] getBytes(String key) throws DPAPPSFrameworkException {
		this.checkEnabled();
		try {
			return secureStorage.getBytes(key);
		} catch (StorageException e) {
			translateError(e);
			throw null;
		}
	}

	public String getString(String key) throws DPAPPSFrameworkException {
		this.checkEnabled();
		try {
			return secureStorage.getString(key);
		} catch (StorageException e) {
			translateError(e);
			throw null;
		}
	}

	/**
	 * Any exception from the read, including a missing key, gives false instead of an error code.
	 * Only checkEnabled can still throw.
	 */
	public boolean isKeyPresent(String key) throws DPAPPSFrameworkException {
		this.checkEnabled();
		try {
			secureStorage.getBytes(key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same as isKeyPresent, but the probe reads the value as a string.
	 */
	public boolean isStored(String key) throws DPAPPSFrameworkException {
		this.checkEnabled();
		try {
			secureStorage.getString(key);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void putBytes(final String key, final byte[] value, boolean refreshKey) throws DPAPPSFrameworkException {
		this.checkEnabled();
		try {
			secureStorage.putBytes(key, value);
		} catch (StorageException e) {
			translateError(e);
			throw null;
		}
		// If refreshKey is false, the value is written without re-keying and the version marker is
		// left as it is.
		if (refreshKey) {
			this.save();
		}
	}

	/**
	 * Always refreshes, so each call re-keys the whole store and rewrites the version file.
	 */
	public void putBytes(final String key, final byte[] value) throws DPAPPSFrameworkException {
		this.putBytes(key, value, true);
	}

	public void putString(final String key, final String value) throws DPAPPSFrameworkException {
		checkEnabled();
		putString(key, value, true);
	}

	public void putString(final String key, final String value, boolean refreshKey) throws DPAPPSFrameworkException {
		checkEnabled();
		try {
			secureStorage.putString(key, value);
		} catch (StorageException e) {
			translateError(e);
			throw null;
		}
		if (refreshKey) {
			this.save();
		}
	}

	public void remove(final String key) throws DPAPPSFrameworkException {
		removeItem(key, true);
	}

	public void removeItem(final String key, boolean refreshKey) throws DPAPPSFrameworkException {
		checkEnabled();
		try {
			secureStorage.remove(key);
		} catch (StorageException e) {
			translateError(e);
			throw null;
		}
		if (refreshKey) {
			this.save();
		}
	}

	/**
	 * The version 1 marker is written after the key refresh, so a store opened with the legacy
	 * fingerprint moves to the current one. If refreshKey fails, the next open still uses the
	 * legacy fingerprint the data is keyed with.
	 */
	public void save() throws DPAPPSFrameworkException {
		this.checkEnabled();
		String id=storageID;
		Storage.validateStorageId(id);
		// The fingerprint is rebuilt with the current generator, so a store opened with the legacy
		// fingerprint is re-keyed to the current one here.
		deviceFingerprint = DeviceFingerprintGenerator.generateFingerprint(salt);
		try {
			secureStorage.refreshKey(deviceFingerprint, iterationCount, DPApplicationContext.getInstance().getContext());
		} catch (StorageException e) {
			translateError(e);
			throw null;
		}
		writeVersion(id, STORAGE_VERSION_1);
	}
}
