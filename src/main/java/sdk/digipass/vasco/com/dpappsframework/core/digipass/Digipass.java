package sdk.digipass.vasco.com.dpappsframework.core.digipass;

import d.f.a.a.a.a_2;
import d.f.a.a.b.b_2;
import d.f.a.a.b.e_2;
import d.f.a.a.b.f_2;
import d.f.a.a.b.h_2;
import d.f.a.a.b.i_2;
import d.f.a.a.b.j_2;

import org.json.JSONObject;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.password.PasswordHolder;

/**
 * Abstract class representing an Otp credential.
 */
public abstract class Digipass {

    public static final int CRYPTO_APPLICATION_INDEX_APP_1 = 1;
    public static final int CRYPTO_APPLICATION_INDEX_APP_2 = 2;
    public static final int CRYPTO_APPLICATION_INDEX_APP_3 = 3;
    public static final int CRYPTO_APPLICATION_INDEX_APP_4 = 4;
    public static final int CRYPTO_APPLICATION_INDEX_APP_5 = 5;

    public static final int CRYPTO_APPLICATION_INDEX_APP_6 = 6;

    public static final int CRYPTO_APPLICATION_INDEX_APP_7 = 7;

    public static final int CRYPTO_APPLICATION_INDEX_APP_8 = 8;

    /**
     * SUCCESS is the value every result code in this class is compared against. It is numerically
     * equal to STATUS_NOT_ACTIVATED, so tell the two apart by name, not by value.
     */
    public static final byte SUCCESS                  		  = 0;

    public static final byte                STATUS_NOT_ACTIVATED                  = 0;

    /**
     * These byte codes do not line up with the InstanceStatus numbers. ACTIVATED is 0x01 here but
     * 2 in the enum, so never convert between them by value.
     */
    public static final byte                STATUS_ACTIVATED                  = 0x01;
    public static final byte                STATUS_LOCKED                     = 0x02;
    public static final byte                STATUS_GENERATE_INVALID_OTP       = 0x03;

    public static final byte                STATUS_PRE_ACTIVATED       = 0x04;

    public static final byte                STATUS_POST_ACTIVATED       = 0x05;

	/**
	 * DigipassProp provides information about a Digipass.
	 */
	public class DigipassProp {
		/**
		 * Non-static inner class, so an instance can only be built through an existing Digipass,
		 * as getProperties does.
		 */
		b_2 info;
		InstanceStatus status;
		public DigipassProp(b_2 info, InstanceStatus status) {
			this.info = info;
			this.status = status;
		}

		public byte getValue() {
			return info.c();
		}

		public String getName() {
			return info.d();
		}

		public InstanceStatus getStatus() {
			return this.status;
		}

		public boolean isEnabled () {
			return info.e();
		}
	}

    /**
     * DigipassGenerationResponse is the object containing the response of an OTP generation.
     */
    public class DigipassGenerationResponse {

        /**
         * Each constructor fills only the fields its response type carries, and the rest keep Java
         * defaults (0 or null). For example, a failed secure channel decode leaves output null and
         * flags and retries at 0.
         */
        protected int resultCode;
        protected int flags;
        protected int retries;
        protected String output;
        protected Throwable exception;
        protected String data;
        private a_2 secureChannelMessage;

        public DigipassGenerationResponse(e_2 response) {
            this.resultCode = response.b();
            this.flags = response.e();
            this.retries = response.c();
            this.output = response.g();
            this.data = response.f();
            this.exception = response.a();
        }

        /**
         * Sets no output or data, so getOutput returns null for password and serial generation
         * results.
         */
        public DigipassGenerationResponse(f_2 response) {
            this.resultCode = response.b();
            this.flags = response.e();
            this.retries = response.c();
            this.exception = response.a();
        }

        /**
         * In this class it is only built when decoding the secure channel challenge fails.
         */
        public DigipassGenerationResponse(i_2 response) {
            this.resultCode = response.b();
            this.exception = response.a();
            this.secureChannelMessage =  response.c();
        }

        public DigipassGenerationResponse(j_2 response) {
            this.resultCode = response.b();
            this.flags = response.e();
            this.retries = response.c();
            this.exception = response.a();
        }

		/**
		 * return generation result
		 * @return generation result
		 */
		public String getOutput() {
			return output;
		}

        public int getResultCode() { return resultCode; }


	}

	public static enum InstanceType {
		UNKNOWN((byte)0),
		MDA((byte)1),
		MDA_SECURE_CHANNEL((byte)2),
		STD((byte)3);

		private byte numVal;
		InstanceType(byte numVal) {
			this.numVal = numVal;
		}
	}

	/**
	 * The different status of an Instance.
	 */
	public static enum InstanceStatus {
		UNKNOWN((byte)0),
		PREACTIVATED((byte)1),
		ACTIVATED((byte)2),
		POSTACTIVATED((byte)3);

		private byte numVal;
		InstanceStatus(byte numVal) {
			this.numVal = numVal;
		}
	}

	public abstract void setSeed(byte[] update);

	public abstract byte[] getSeed();

	/**
	 * Return the group ID of the digipass.
	 * @return group ID of the digipass
	 */
	public abstract String getGroupId();

	/**
	 * Return the Digipass Status.
	 * @return Digipass status flag
	 */
	public abstract InstanceStatus getInstanceStatus();

	/**
	 * Return the ID of the storage holding the digipass.
	 * @return storage ID
	 */
    public abstract String getStorageId();

	/**
	 * Return information about the Digipass such as its status, or its type name.
	 *
	 * @return Information returned in a DigipassProp object
	 */
	public DigipassProp getProperties() {
		// Recomputed from the current seed and secret on every call. Read it before setSecret if
		// you need the state prior to a generation, as generateWithPassword does.
		return new DigipassProp(d.f.a.a.a_2.a(getSeed(), getSecret()), this.getInstanceStatus());
	}

	/**
	 * Generate an Otp from the current digipass record
	 *
	 * @param record the generation input
	 * @return OTP as String, or null if the generation failed
	 * @throws DPAPPSFrameworkException
	 */
	public String generateOtpFromRecord(a_2 record) throws DPAPPSFrameworkException {
		// Unlike the other generators, this one neither replaces the secret nor saves through the
		// holder. A non-SUCCESS result becomes null and its code is dropped.
		h_2 ret = d.f.a.a.a_2.a(getSeed(), getSecret(), record, getSerial());

		if (ret.b() != SUCCESS) {
			return null;
		}
		return ret.c();
	}

	/**
	 * Decode the secure channel challenge and generate an Otp from it.
	 *
	 * @param keyId the application in which to generate
	 * @param challenge the challenge input
	 * @param useOptions whether the application index of the context is passed along
	 * @return a response object containing the output OTP and more information if available
	 * @throws DPAPPSFrameworkException
	 */
    protected DigipassGenerationResponse generateOtpWithOptions(int keyId, String challenge, boolean useOptions) throws DPAPPSFrameworkException {
        DPApplicationContext ctx = DPApplicationContext.getInstance();
        DigipassHolder holder = ctx.getDigipassHolder();

        byte[] id = getSeed();
        byte[] otpSecret = getSecret();
        // The password and time are resolved before the challenge is decoded, so they are read
        // even when decoding fails.
        String password = resolvePassword(ctx);
        long time = ctx.getTime();

        i_2 secureChannelRet = d.f.a.a.a_2.b(challenge);
        // Returning early on a failed decode leaves the secret and the stored copy unchanged.
        if (secureChannelRet.b() != SUCCESS) {
            return new DigipassGenerationResponse(secureChannelRet);
        }
        a_2 record = secureChannelRet.c();
        e_2 cryptoRet;
        // Only this path passes the context application index along.
        if (useOptions) {
            byte appIndex = ctx.getAppIndex();

            cryptoRet = d.f.a.a.a_2.a(id, otpSecret, record, password, time, keyId, getSerial(), appIndex);
        } else {
            cryptoRet = d.f.a.a.a_2.a(id, otpSecret, record, password, time, keyId, getSerial());
        }

        // The secret is replaced whatever result code cryptoRet holds, and only then persisted, so
        // the store receives the updated secret. addDigipass throws if the instance is not
        // registered in the holder, and by then the in-memory secret has already changed.
        setSecret(cryptoRet.d());
        holder.addDigipass(this);

        return new DigipassGenerationResponse(cryptoRet);
    }

	/**
	 * Generate an Otp for the given application and challenge.
	 * @return a response object containing the output OTP and more information if available
	 * @throws DPAPPSFrameworkException
	 */
	public DigipassGenerationResponse generateOtp(int keyId, String challenge) throws DPAPPSFrameworkException {
		// Always passes useOptions as false.
		return generateResponse(keyId, challenge, false);
	}

	/**
	 * Generate an Otp from the given input.
	 *
	 * @param input the generation input
	 * @return a response object containing the output OTP and more information if available
	 * @throws DPAPPSFrameworkException
	 */
	public DigipassGenerationResponse generateFromInput(String input) throws DPAPPSFrameworkException {
		return generateFromCode(input);
	}

    /**
     * Generate an Otp from a PIN code and an input.
     *
     * @return a response object containing the output OTP and more information if available
     * @throws DPAPPSFrameworkException
     */
    public DigipassGenerationResponse generateWithPin(String pin, String input) throws DPAPPSFrameworkException {
        return generateWithChallenge(pin, input);
    }

	/**
	 * @return a response object containing the output OTP and more information if available
	 * @throws DPAPPSFrameworkException
	 */
	protected DigipassGenerationResponse generateFromSerial(String input) throws DPAPPSFrameworkException {
		DigipassHolder holder = DPApplicationContext.getInstance().getDigipassHolder();
		j_2 serialRet = d.f.a.a.a_2.a(getSeed(), getSecret(), input, getSerial());
		// Same order as generateOtpWithOptions: the new secret is set first, then stored, whatever
		// the result code.
		setSecret(serialRet.d());
		holder.addDigipass(this);
		return new DigipassGenerationResponse(serialRet);
	}

	protected abstract DigipassGenerationResponse generateWithChallenge(String input, String challenge)
            throws DPAPPSFrameworkException;

	protected abstract DigipassGenerationResponse generateFromCode(String code) throws DPAPPSFrameworkException;

	/**
	 * Used to generate using a Response Operation.
	 *
	 * @param input The question to be signed given in addition to the challenge code
	 * @param challenge The challenge code
	 * @return A DigipassGenerationResponse object which should contains data related to the information
	 * @throws DPAPPSFrameworkException
	 */
	protected DigipassGenerationResponse generateWithPassword(String input, String challenge)
			throws DPAPPSFrameworkException {
		DigipassHolder holder = DPApplicationContext.getInstance().getDigipassHolder();
		byte[] digipassId = getSeed();
		byte[] digipassSecret = getSecret();
		// Read before the call, because setSecret below changes what getProperties reports.
		boolean enabledBefore = getProperties().isEnabled();
		f_2 authRet = d.f.a.a.a_2.a(digipassId, digipassSecret, input, challenge, getSerial());

        setSecret(authRet.d());
		// Protection can only be switched on here. It stays true if it was enabled before and
		// becomes true on SUCCESS, and a failed call never clears it.
		holder.setPasswordProtected(this, enabledBefore || authRet.b() == SUCCESS);
		// setPasswordProtected has already saved the holder. addDigipass then writes the store
		// with the new secret and saves the holder again.
		holder.addDigipass(this);

		return new DigipassGenerationResponse(authRet);
	}

	/**
	 * Resolve the password given the digipass information
	 */
    private String resolvePassword(DPApplicationContext ctx)
    {
        PasswordHolder ph = ctx.getPasswordHolder();
        String extraId = null;

        // With protection enabled the group criterion selects the password; otherwise the password
        // holder's default extra ID does.
        if (ctx.isPasswordProtectionEnabled()) {
            extraId = getGroupCriterion();
        } else {
            extraId = ph.getDefaultExtraId();
        }

        return ph.getPassword(getStorageId(), getGroupId(), extraId);
    }

	protected abstract DigipassGenerationResponse generateResponse(int keyId, String challenge, boolean useOptions) throws DPAPPSFrameworkException;

	/**
	 * Return the group criterion of the Digipass.
	 * @return String representing the group criterion
	 */
    public abstract String getGroupCriterion();

    public abstract JSONObject toJson() throws DPAPPSFrameworkException;

    public abstract void setSecret(byte[] data);

	public abstract byte[] getSecret();

    public abstract void setInstanceStatus(InstanceStatus status);

    public abstract String getSerial() throws DPAPPSFrameworkException;

     public abstract void setGroupCriterion(String groupCriterion);

    public abstract String getInstanceId();

    // The text the store saves.
    public abstract String getDetails() throws DPAPPSFrameworkException;

    /**
     * log information about the exception if needed
     *
     * @param exception the exception to be logged
     */
    protected void logException(DPAPPSFrameworkException exception) {
		// Only prints to standard error; the exception is not rethrown.
		exception.printStackTrace(System.err);
	}

}
