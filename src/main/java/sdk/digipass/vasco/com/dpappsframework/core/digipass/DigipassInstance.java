/*
 * Keeps the state of a single instance and converts it to and from a JSONObject. The four- and
 * five-argument constructors build a fresh instance at version 1 or at a given version. The
 * JSONObject constructor fills every field through fromJson. The Digipass hooks map onto fields:
 * the seed is the static vector, the secret is the dynamic vector and the group criterion is the
 * protection type. The generation hooks pass straight to inherited generate methods, and the
 * stored version decides which fingerprint getSerial produces.
 */
package sdk.digipass.vasco.com.dpappsframework.core.digipass;

import lib.framework.core.utils.codec.encoding.ByteCodec;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.deviceuid.DeviceFingerprintGenerator;
import sdk.digipass.vasco.com.dpappsframework.core.utils.DPExtraId;

/**
 * Holds one instance's vectors, ids, salt and state. toJson writes the same XStrings keys that
 * fromJson reads, so its output loads back through the JSONObject constructor.
 */
public class DigipassInstance extends Digipass {
    /**
     * toJson and fromJson must use the same constant for each field, or saved data will not load
     * back.
     */
    private static final String JSON_VERSION = XStrings.versionKey();
    private static final String JSON_STATIC_VECTOR = XStrings.staticVectorKey();
    private static final String JSON_DYNAMIC_VECTOR = XStrings.dynamicVectorKey();
    private static final String JSON_INSTANCE_ID = XStrings.instanceIdKey();
    private static final String JSON_SALT = XStrings.saltKey();
    private static final String JSON_POST_ACTIVATION_CRYPTO_APPLICATION_INDEX = XStrings.postActivationCryptoApplicationIndexKey();
    private static final String JSON_PROTECTION_TYPE = XStrings.protectionTypeKey();
    private static final String JSON_INSTANCE_TYPE = XStrings.instanceTypeKey();
    private static final String JSON_INSTANCE_STATUS = XStrings.instanceStatusKey();
    private static final String JSON_STORAGE_ID = XStrings.storageIdKey();
    private static final String JSON_GROUP_ID = XStrings.groupIdKey();
    private static final String JSON_PASSWORD_PROTECTED = XStrings.passwordProtectedKey();

    protected Digipass.InstanceStatus status = Digipass.InstanceStatus.UNKNOWN;
    protected Digipass.InstanceType type = Digipass.InstanceType.UNKNOWN;
    protected String protectionType = DPExtraId.PROTECTION_TYPE_UNKNOWN;
    protected byte[] staticVector;
    protected byte[] dynamicVector;
    /**
     * Stored under the post-activation crypto application index key and stays 0 until fromJson
     * sets it.
     */
    protected int cryptoApplicationIndex = 0;
    protected String instanceId;
    protected String storageId;
    protected String groupId;

    protected String salt;
    protected boolean passwordProtected;

    /**
     * Chooses the fingerprint scheme in getSerial: 0 selects the legacy one and 1 the current one,
     * and any other value makes getSerial throw.
     */
    private int version;

    /**
     * Creates a Digipass instance; the group id starts as the instance id.
     *
     * @param storageId      storage id
     * @param instanceId     instance id
     * @param protectionType protection type
     * @param salt           salt
     */
    public DigipassInstance(String storageId, String instanceId, String protectionType, String salt) {
        this.version = 1;
        this.salt = salt;
        this.instanceId = instanceId;
        this.storageId = storageId;
        this.groupId = instanceId;
        this.protectionType = protectionType;
        this.passwordProtected = false;
    }

    /**
     * Same as the four-argument constructor, then replaces the default version 1 with the given
     * one. It must be 0 or 1 for getSerial to succeed.
     */
    public DigipassInstance(String storageId, String instanceId, String protectionType, String salt, int version) {
        this(storageId, instanceId, protectionType, salt);
        this.version = version;
    }

    public DigipassInstance(JSONObject header) throws DPAPPSFrameworkException {
        this.fromJson(header);
    }

    /**
     * Reads each field except the version with the throwing getters, so any other missing key
     * fails the whole load with -14702 wrapping the JSONException.
     */
    private void fromJson(JSONObject header) throws DPAPPSFrameworkException {
        try {
            // A header without a version key is read as version 0, so getSerial then uses the
            // legacy fingerprint.
            if (header.has(JSON_VERSION)) {
                this.version = header.getInt(JSON_VERSION);
            }
            else
                this.version = 0;
            // These are ByteCodec strings written by toJson, and they are decoded back into raw
            // bytes here.
            this.staticVector = ByteCodec.decode(header.getString(JSON_STATIC_VECTOR));
            this.dynamicVector = ByteCodec.decode(header.getString(JSON_DYNAMIC_VECTOR));
            this.instanceId = header.getString(JSON_INSTANCE_ID);
            this.salt = header.getString(JSON_SALT);
            this.storageId = header.getString(JSON_STORAGE_ID);
            this.groupId = header.getString(JSON_GROUP_ID);
            this.passwordProtected = header.getBoolean(JSON_PASSWORD_PROTECTED);
            // Status and type are read back by constant name. A name that matches no constant
            // makes Enum.valueOf throw IllegalArgumentException, which the JSONException handler
            // below does not catch.
            this.status = Enum.valueOf(Digipass.InstanceStatus.class, header.getString(JSON_INSTANCE_STATUS));
            this.type = Enum.valueOf(Digipass.InstanceType.class, header.getString(JSON_INSTANCE_TYPE));
            this.protectionType = header.getString(JSON_PROTECTION_TYPE);
            this.cryptoApplicationIndex = header.getInt(JSON_POST_ACTIVATION_CRYPTO_APPLICATION_INDEX);

        } catch (JSONException e) {
            e.printStackTrace(System.err);
            throw new DPAPPSFrameworkException(-14702, e);
        }
    }

    /**
     * Each generation hook here forwards to an inherited generate method that works on this single
     * instance. The group class overrides the same hooks to pick an instance first.
     */
    @Override
    protected Digipass.DigipassGenerationResponse generateResponse(int keyId, String challenge, boolean useOptions) throws DPAPPSFrameworkException {
        return this.generateOtpWithOptions(keyId, challenge, useOptions);
    }

    /**
     * The group criterion lives in protectionType, which is the key DigipassInstanceGroup files
     * this instance under. After a change the group must re-insert the instance, as the group's
     * setGroupCriterion does.
     */
    @Override
    public void setGroupCriterion(String groupCriterion) {
        this.protectionType = groupCriterion;
    }

    @Override
    public void setInstanceStatus(Digipass.InstanceStatus status) {
        this.status = status;
    }

    /**
     * The seed and the secret are the static and dynamic vectors, and these setters and getters
     * store and return the arrays without copying.
     */
    @Override
    public void setSeed(byte[] bytes) {
        this.staticVector = bytes;
    }

    @Override
    protected Digipass.DigipassGenerationResponse generateWithChallenge(String password, String challenge) throws DPAPPSFrameworkException {
        return this.generateWithPassword(password, challenge);
    }

    @Override
    public void setSecret(byte[] dynamicVector) {
        this.dynamicVector = dynamicVector;
    }

    @Override
    public byte[] getSecret() {
        return this.dynamicVector;
    }

    /**
     * Example: an instance loaded from a header with no version key has version 0 and returns the
     * legacy fingerprint of its salt. One built with the four-argument constructor has version 1
     * and returns the current fingerprint.
     */
    @Override
    public String getSerial() throws DPAPPSFrameworkException {
        switch (this.version) {
            case 0:
                return DeviceFingerprintGenerator.generateLegacyFingerprint(this.salt);
            case 1:
                return DeviceFingerprintGenerator.generateFingerprint(this.salt);
            default:
                throw new DPAPPSFrameworkException(-10000, new Throwable("Invalid digipass version"));
        }
    }

    @Override
    protected Digipass.DigipassGenerationResponse generateFromCode(String code) throws DPAPPSFrameworkException {
        return this.generateFromSerial(code);
    }

    @Override
    public String getGroupId() {
        return this.groupId;
    }


    @Override
    public String getInstanceId() {
        return this.instanceId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Digipass.InstanceStatus getInstanceStatus() {
        return this.status;
    }


    @Override
    public String getGroupCriterion() {
        return this.protectionType;
    }

    @Override
    public byte[] getSeed() {
        return this.staticVector;
    }

    @Override
    public String getStorageId() {
        return this.storageId;
    }

    /**
     * The version is written along with the other fields, so a reloaded instance keeps its
     * fingerprint scheme. The byte vectors go through ByteCodec.encode so they fit in JSON
     * strings. A JSONException here becomes -14701, while fromJson raises -14702.
     */
    @Override
    public JSONObject toJson() throws DPAPPSFrameworkException {
        JSONObject jobj;
        jobj = new JSONObject();
        try {
            jobj.put(JSON_VERSION, version);
            jobj.put(JSON_INSTANCE_ID, instanceId);
            jobj.put(JSON_STORAGE_ID, storageId);
            jobj.put(JSON_GROUP_ID, groupId);
            jobj.put(JSON_PASSWORD_PROTECTED, passwordProtected);
            // Enums are put as objects, and their string form must match a constant name for
            // fromJson to restore them.
            jobj.put(JSON_INSTANCE_STATUS, status);
            jobj.put(JSON_INSTANCE_TYPE, type);
            jobj.put(JSON_PROTECTION_TYPE, protectionType);
            jobj.put(JSON_POST_ACTIVATION_CRYPTO_APPLICATION_INDEX, cryptoApplicationIndex);
            jobj.put(JSON_SALT, salt);
            jobj.put(JSON_STATIC_VECTOR, ByteCodec.encode(staticVector));
            jobj.put(JSON_DYNAMIC_VECTOR, ByteCodec.encode(dynamicVector));
        } catch (JSONException e) {
            e.printStackTrace(System.err);
            throw new DPAPPSFrameworkException(-14701, e);
        }
        return jobj;
    }

    /**
     * DigipassStore.saveDigipass writes this string to storage.
     */
    @Override
    public String getDetails() throws DPAPPSFrameworkException {
        return (toJson().toString());
    }
}
