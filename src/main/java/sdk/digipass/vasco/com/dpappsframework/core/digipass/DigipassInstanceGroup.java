/*
 * Holds several instances, one per protection type, and makes them act as a single Digipass. Reads
 * and writes of seed, secret, status and ids go to the instance under currentType, so that key
 * must name a stored instance before such calls. Each of the three generation hooks selects the
 * instance whose key matches the protection type from DPApplicationContext and generates with it.
 * When the group is unified, the hook repeats the generation on each other instance but returns
 * only the first result. toJson and the string constructor save and restore the map, the current
 * type and the unified flag.
 */
package sdk.digipass.vasco.com.dpappsframework.core.digipass;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

/**
 * A set of instances keyed by each one's getGroupCriterion() value. Every single-instance call is
 * delegated to the instance selected by currentType.
 */
public class DigipassInstanceGroup extends Digipass {
    public static final String JSON_IS_UNIFIED = XStrings.isUnifiedKey();
    public static final String JSON_CURRENT_TYPE = XStrings.currentTypeKey();
    public static final String JSON_INSTANCES = XStrings.instancesKey();

    /**
     * Two instances that return the same getGroupCriterion() value share one key, and the later one
     * replaces the earlier.
     */
    private HashMap<String, Digipass> instances;
    /**
     * Starts empty in the no-argument constructor. addInstance points it at the added instance,
     * and the generation hooks move it while they run.
     */
    private String currentType;
    /**
     * setInstanceUnified can only move this from true to false, but fromJson may restore either
     * value.
     */
    private boolean instanceUnified = true;

    public DigipassInstanceGroup() {
        this.instances = new HashMap<String, Digipass>();

        this.currentType = "";
    }

    /**
     * A syntax error in the string and any field error both surface as -14702.
     */
    public DigipassInstanceGroup(String content) throws DPAPPSFrameworkException {
        try {
            this.fromJson(new JSONObject(content));
        } catch (JSONException e) {
            e.printStackTrace(System.err);
            throw new DPAPPSFrameworkException(-14702, e);
        }
    }

    /**
     * Starts from a new map, then rebuilds each entry with the DigipassInstance JSON constructor
     * and keys it by its protection type. currentType is taken as saved and is not checked against
     * the keys.
     */
    private void fromJson(JSONObject header) throws DPAPPSFrameworkException {
        try {
            this.instances = new HashMap<String, Digipass>();
            this.instanceUnified = header.getBoolean(JSON_IS_UNIFIED);
            this.currentType = header.getString(JSON_CURRENT_TYPE);

            JSONArray instance_ja = header.getJSONArray(JSON_INSTANCES);
            for (int i = 0; i < instance_ja.length(); i++) {
                JSONObject instance_jb = instance_ja.getJSONObject(i);
                Digipass instance = new DigipassInstance(instance_jb);
                // Example: when two saved entries have the same protection type, only the later
                // one stays in the map, and toJson then writes one entry.
                this.instances.put(instance.getGroupCriterion(), instance);
            }
        } catch (JSONException e) {
            e.printStackTrace(System.err);
            throw new DPAPPSFrameworkException(-14702, e);
        }
    }

    // When unified, the generation is also run on every other instance.
    @Override
    protected Digipass.DigipassGenerationResponse generateResponse(int keyId, String challenge, boolean useOptions) throws DPAPPSFrameworkException {
        // Read through the current instance, so a current instance must exist before the call.
        String oldInstanceName = this.getGroupCriterion();

        try {
            this.setCurrentType(DPApplicationContext.getInstance().getProtectionType());
            // On success the value is returned only after the finally block has run, including the
            // unified pass. On failure the exception is logged, and after the finally block the
            // method throws -14600.
            return this.generateOtpWithOptions(keyId, challenge, useOptions);
        } catch (DPAPPSFrameworkException e) {
            logException(e);
        } finally {
            // The earlier current type is restored only inside this branch. When the group is not
            // unified, the instance chosen from the context stays current after the call.
            if (this.isInstanceUnified()) {
                try {
                    Iterator<?> it = this.instances.keySet().iterator();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // Keys are compared ignoring case. The instance skipped is the one chosen
                        // from the context, which has already generated above.
                        if (!key.equalsIgnoreCase(DPApplicationContext.getInstance().getProtectionType())) {
                            this.setCurrentType(key);
                            try {
                                // Results from the other instances are discarded, and their
                                // failures are logged without stopping the loop.
                                this.generateOtpWithOptions(keyId, challenge, useOptions);
                            } catch (DPAPPSFrameworkException e) {
                                logException(e);
                            }
                        }
                    }
                } finally {
                    this.setCurrentType(oldInstanceName);
                }
            }
        }
        // Reached only when the context's instance failed; errors from the other instances never
        // lead here.
        throw new DPAPPSFrameworkException(-14600);

    }

    /**
     * Precondition: an instance is stored under currentType. Example: with currentType "A", the
     * instance is removed from key "A" and given criterion "B", then addInstance stores it under
     * "B" and makes "B" current.
     */
    @Override
    public void setGroupCriterion(String groupCriterion) {
        // The password is the instance's key, so the instance is keyed again under the new one.
        Digipass instance = this.instances.remove(this.currentType);
        instance.setGroupCriterion(groupCriterion);
        this.addInstance(instance);
    }

    @Override
    public void setInstanceStatus(Digipass.InstanceStatus status) {
        this.getCurrentInstance().setInstanceStatus(status);
    }

    public void addInstance(Digipass instance) {
        this.instances.put(instance.getGroupCriterion(), instance);
        this.setCurrentType(instance.getGroupCriterion());
    }

    /**
     * Once false, the flag stays false, because the guard skips any later assignment.
     */
    public void setInstanceUnified(boolean instanceUnified) {
        if (this.instanceUnified) {
            this.instanceUnified = instanceUnified;
        }
    }

    @Override
    public void setSeed(byte[] bytes) {
        this.getCurrentInstance().setSeed(bytes);
    }

    // When unified, the generation is also run on every other instance.
    @Override
    protected Digipass.DigipassGenerationResponse generateWithChallenge(String password, String challenge) throws DPAPPSFrameworkException {
        // Uses the same select, generate and unified-pass sequence as generateResponse, with
        // generateWithPassword for each instance.
        String oldInstanceName = this.getGroupCriterion();

        try {
            this.setCurrentType(DPApplicationContext.getInstance().getProtectionType());
            return this.generateWithPassword(password, challenge);
        } catch (DPAPPSFrameworkException e) {
            logException(e);
        } finally {
            if (this.isInstanceUnified()) {
                try {
                    Iterator<?> it = this.instances.keySet().iterator();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if (!key.equalsIgnoreCase(DPApplicationContext.getInstance().getProtectionType())) {
                            this.setCurrentType(key);
                            try {
                                this.generateWithPassword(password, challenge);
                            } catch (DPAPPSFrameworkException e) {
                                logException(e);
                            }
                        }
                    }
                } finally {
                    this.setCurrentType(oldInstanceName);
                }
            }
        }
        throw new DPAPPSFrameworkException(-14600);
    }

    @Override
    public void setSecret(byte[] dynamicVector) {
        this.getCurrentInstance().setSecret(dynamicVector);
    }

    @Override
    public byte[] getSecret() {
        return this.getCurrentInstance().getSecret();
    }

    @Override
    public String getSerial() throws DPAPPSFrameworkException {
        return this.getCurrentInstance().getSerial();
    }

    // When unified, the generation is also run on every other instance.
    @Override
    protected Digipass.DigipassGenerationResponse generateFromCode(String code) throws DPAPPSFrameworkException {
        // Uses the same sequence again with generateFromSerial and passes the code unchanged to
        // every instance.
        String oldInstanceName = this.getGroupCriterion();
        try {
            this.setCurrentType(DPApplicationContext.getInstance().getProtectionType());
            return this.generateFromSerial(code);
        } catch (DPAPPSFrameworkException e) {
            logException(e);
        } finally {
            if (this.isInstanceUnified()) {
                try {
                    Iterator<?> it = this.instances.keySet().iterator();

                    while (it.hasNext()) {
                        String key = (String) it.next();
                        if (!key.equalsIgnoreCase(DPApplicationContext.getInstance().getProtectionType())) {
                            this.setCurrentType(key);
                            try {
                                this.generateFromSerial(code);
                            } catch (DPAPPSFrameworkException e) {
                                logException(e);
                            }
                        }
                    }
                } finally {
                    this.setCurrentType(oldInstanceName);
                }
            }
        }
        throw new DPAPPSFrameworkException(-14600);
    }

    @Override
    public String getGroupId() {
        return this.getCurrentInstance().getGroupId();
    }

    @Override
    public String getInstanceId() {
        return this.getCurrentInstance().getInstanceId();
    }

    /**
     * Sets the key without checking the map. A key with no stored instance makes
     * getCurrentInstance return null.
     */
    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }


    @Override
    public Digipass.InstanceStatus getInstanceStatus() {
        return this.getCurrentInstance().getInstanceStatus();
    }

    @Override
    public String getGroupCriterion() {
        return this.getCurrentInstance().getGroupCriterion();
    }

    @Override
    public byte[] getSeed() {
        return this.getCurrentInstance().getSeed();
    }

    @Override
    public String getStorageId() {
        return this.getCurrentInstance().getStorageId();
    }

    /**
     * Writes one entry per key in HashMap iteration order. fromJson rebuilds each key from the
     * entry's protection type, so the order does not matter on reload.
     */
    @Override
    public JSONObject toJson() throws DPAPPSFrameworkException {
        JSONObject jobj;
        jobj = new JSONObject();
        try {
            jobj.put(JSON_IS_UNIFIED, this.isInstanceUnified());
            jobj.put(JSON_CURRENT_TYPE, this.currentType);
            JSONArray instance_ja = new JSONArray();
            Iterator<String> it = this.instances.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                instance_ja.put(this.instances.get(key).toJson());
            }
            jobj.put(JSON_INSTANCES, instance_ja);
        } catch (JSONException e) {
            e.printStackTrace(System.err);
            throw new DPAPPSFrameworkException(-14701, e);
        }
        return jobj;
    }

    @Override
    public String getDetails() throws DPAPPSFrameworkException {
        return (this.toJson().toString());
    }

    /**
     * Returns null when no instance is stored under currentType.
     */
    public Digipass getCurrentInstance() {
        return this.instances.get(this.currentType);
    }

    public boolean isInstanceUnified() {
        return this.instanceUnified;
    }
}
