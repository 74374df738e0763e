package sdk.digipass.vasco.com.dpappsframework.core.password;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.deviceuid.DeviceFingerprintGenerator;
import sdk.digipass.vasco.com.dpappsframework.core.utils.DPExtraId;
import sdk.digipass.vasco.com.dpappsframework.core.utils.TextUtils;

/**
 * Password Holder is used to store the password. The passwords will be encrypted inside the class with another password,
 * the device fingerprint
 */
public class PasswordHolder {
	/**
	 * Passed to fingerprint generation on every encrypt and decrypt, so the key is derived again
	 * on each call rather than cached.
	 */
	private String encryptionSalt;

	protected HashMap<String,String> initialVectors;

	protected HashMap <String, byte[]>encryptedValues;

	private String defaultExtraId = DPExtraId.PROTECTION_TYPE_UNKNOWN;

	protected boolean enabled = false;

	/**
	 * Each holder has its own reset task, bound to that holder.
	 */
	private ResetPasswordTask resetPasswordTask;

	/**
	 * In seconds. 0 disables expiry.
	 */
	private int timeout = 0;

	/**
	 * Length of the random IV string created for each stored value.
	 */
	public static final int INITIAL_VECTOR_LENGTH = 16;

/**
 * Creates a new instance of password holder.
 * @param encryptionSalt The salt used to encrypt the passwords
 */
	public PasswordHolder(String encryptionSalt) {
		this(encryptionSalt, 0);
	}

	/**
	 * Creates a new instance of the password holder
	 * @param encryptionSalt The salt used to encrypt the passwords
	 * @param timeout Timeout of the passwords, in seconds. After the timeout, the password for the different components will be revoked.
	 * The counting is reset every time a password is used
	 */
	public PasswordHolder(String encryptionSalt, int timeout) {
		this.encryptionSalt = encryptionSalt;
		encryptedValues = new HashMap<String, byte[]>();
		initialVectors = new HashMap<String, String>();
		this.timeout = timeout;
		resetPasswordTask = new ResetPasswordTask(this);

		// With a zero timeout the task is built but never started, so restartTimer sees it as not
		// alive and starts nothing.
		if (timeout != 0) {
			resetPasswordTask.start();
		}
		passwordExpirationListeners = new ArrayList<PasswordHolder.PasswordExpirationListener>();
	}

	/**
	 * Taking a part of the encrypted value, decrypt it and return it clear text
	 * @return decrypted part
	 */
	protected String decrypt(byte[] value, String iv) {
		try {
			// The checked error is turned into a RuntimeException without its cause.
			byte[] clear = TextUtils.decrypt(value, iv, DeviceFingerprintGenerator.generateFingerprint(encryptionSalt));
			return new String(clear);
		} catch (DPAPPSFrameworkException e) {
			throw new RuntimeException(XStrings.decryptionErrorMessage());
		}

	}

	/**
	 * Encrypts the value with a key derived from the salt.
	 */
	protected byte[] encrypt(String value, String iv) {
		try {
			String deviceFingerprint = DeviceFingerprintGenerator.generateFingerprint(encryptionSalt);
			return TextUtils.encrypt(value.getBytes(), iv, deviceFingerprint);
		} catch (DPAPPSFrameworkException e) {
			throw new RuntimeException(XStrings.encryptionErrorMessage());
		}
	}

	/**
	 * Returns the password for the given key. The password will be returned in clear text
	 * @param application application id
	 * @param component component id
	 * @param extraId extra id
	 * @return password for the given parameters
	 */
	public synchronized String getPassword(String application, String component, String extraId) {
		String hashKey = buildKey(application, component, extraId);
		// Every read restarts the expiry countdown, even for an unknown key. Writes do not restart
		// it. An unknown or expired key gives null.
		restartTimer();
		if (!encryptedValues.containsKey(hashKey)) {
			return null;
		}
		return decrypt(encryptedValues.get(hashKey), initialVectors.get(hashKey));
	}

	/**
	 * Stores the password for the given key.
	 * @param application application id
	 * @param component component id
	 * @param value password
	 */
	public synchronized void putPassword(String application, String component, String extraId, String value) {
		String key = buildKey(application, component, extraId);

		String generatedIV = TextUtils.randomString(INITIAL_VECTOR_LENGTH);

		// Encrypting before touching the maps means a failure leaves the previous entry for this
		// key in place.
		byte[] cypheredPassword = encrypt(value,generatedIV);
		// IV and ciphertext share one key and must always be replaced together.
		initialVectors.put(key, generatedIV);
		encryptedValues.put(key, cypheredPassword);
	}

	/**
	 * flag to know if the password system is to be used or not.
	 */
	public void setEnabled(boolean enabled) {

		this.enabled = enabled;
	}

	/**
	 * Set the default extra id for the password manager
	 */
	public void setDefaultExtraId(String id) {
		defaultExtraId = id;
	}

	/**
	 * Get the default Extra Id
	 */
	public String getDefaultExtraId() {
		return defaultExtraId;
	}

	/**
	 * Passwords are kept per application, component and extra id, never per instance, so every
	 * instance of a group shares its password.
	 */
	public boolean isInstanceUnified() {
		return true;
	}

	/**
	 * Change the default timeout. 0 means deactivating the timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
		if (timeout == 0) {
			stopResetTask();
		} else {
			restartTimer();
		}
	}

	/**
	 * Returns true if the passwords are activated, false otherwise
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * restart the timeout to its initial value
	 */
	public synchronized void restartTimer() {
		// A finished Thread cannot be started again, so expiry needs a new task instance once the
		// old one has ended.
		if ((resetPasswordTask != null) && (resetPasswordTask.isAlive())) {
			resetPasswordTask.resetTimer();
		} else {
			if (timeout != 0) {
				resetPasswordTask = new ResetPasswordTask(this);
				resetPasswordTask.start();
			}
		}
	}

	/**
	 * This only raises the flag. The task notices it within one second and then exits without
	 * clearing.
	 */
	private void stopResetTask() {
		if ((resetPasswordTask == null) || (resetPasswordTask.isAlive())) {
			resetPasswordTask.stopThread = true;
		}
	}

	/**
	 * Polls once a second and clears all passwords when the whole seconds since the last reset
	 * reach the timeout. For example, a timeout of 30 clears about 30 to 31 s after the last use.
	 */
	private final class ResetPasswordTask extends Thread {
		private volatile long startTime;
		private volatile boolean stopThread;
		PasswordHolder holder;

		public ResetPasswordTask(PasswordHolder holder) {
			stopThread = false;
			this.holder = holder;
			resetTimer();
		}

		public void resetTimer() {
			startTime = System.currentTimeMillis();
		}

		/**
		 * Overridden to set the flag only, so a sleeping task is not woken and stops at its next
		 * check.
		 */
		@Override
		public void interrupt() {
			stopThread = true;
		}

		@Override
		public void run() {
			// Reads the holder's current timeout on each pass, so setTimeout takes effect on a
			// running task.
			while (!(((System.currentTimeMillis() - startTime) / 1000) >= timeout) && !stopThread) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					if (!stopThread) {
						holder.clearPasswords();
					}
					return;
				}
			}
			// A stop request suppresses the final clear.
			if (!stopThread) {
				holder.clearPasswords();
			}
		}
	}

	/**
	 * Expects exactly the three parts written by buildKey. An id that contains the separator
	 * shifts the parts.
	 */
	private PasswordKey parseKey(String key) {
		String[] keys = TextUtils.split(key, XStrings.keySeparator());
		return new PasswordKey(keys[0], keys[1], keys[2]);
	}

	private static String buildKey(String application, String component, String extraId) {
		// StringBuilder appends a null id as the text "null", so a null id and "null" map to the
		// same entry.
		StringBuilder key = new StringBuilder().append(application).append(XStrings.keySeparator()).append(component).append(XStrings.keySeparator()).append(extraId);
		return key.toString();
	}

	public synchronized String getPassword(String application, String component) {
		return getPassword(application, component, defaultExtraId);
	}

	public synchronized void putPassword(String application, String component, String value) {
		putPassword(application, component, defaultExtraId, value);
	}


	/**
	 * Clear all passwords
	 */
	public synchronized void clearPasswords() {
		// Listeners hear nothing when there was nothing stored. Keys are parsed before the maps
		// are cleared so the expired list can be built.
		if ((encryptedValues != null) && (!encryptedValues.isEmpty())) {
			ArrayList<PasswordKey> expiredPasswords = new ArrayList<PasswordHolder.PasswordKey>();
			for (String key : encryptedValues.keySet()) {
				expiredPasswords.add(parseKey(key));
			}
			encryptedValues.clear();
			initialVectors.clear();
			// Listeners run while the holder's lock is held, and on the reset thread when expiry
			// triggers.
			notifyExpiration(expiredPasswords);
		}
	}

	private void notifyExpiration(List<PasswordKey> expiredPasswordsKeys) {
		for (PasswordExpirationListener listener : passwordExpirationListeners) {
			listener.onPasswordsExpired(expiredPasswordsKeys);
		}
	}

	private ArrayList<PasswordExpirationListener> passwordExpirationListeners;

	public synchronized void addPasswordExpirationListener(PasswordExpirationListener listener) {
		passwordExpirationListeners.add(listener);
	}

	public interface PasswordExpirationListener {
		void onPasswordsExpired(List<PasswordKey> expiredPasswords);
	}

	public class PasswordKey {
		/**
		 * The three parts of the key, in the order buildKey joins them.
		 */
		String application, component, extraId;

		public PasswordKey(String application, String component, String extraId) {
			this.application = application;
			this.component = component;
			this.extraId = extraId;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			stopResetTask();
		}

		finally {
			super.finalize();
		}
	}

}
