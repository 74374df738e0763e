package sdk.digipass.vasco.com.dpappsframework.core.digipass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.storage.Storage;
import sdk.digipass.vasco.com.dpappsframework.core.utils.DPExtraId;

/**
 * DigipassHolder class is the entry point to be able to 
 * store and access DIGIPASS.
 */
public class DigipassHolder {

    private String fileName;
	private final String digipassHolderKey;

	private static final String JSON_HOLDER_NAME = XStrings.getHolderName();
	private static final String JSON_STORAGES = XStrings.getStorages();
	private static final String JSON_SALT = XStrings.getSalt();
	private static final String JSON_ITERATION_COUNT = XStrings.getIterationCount();
	private static final String JSON_INSTANCES = XStrings.getInstances();
	private static final String JSON_STATUS = XStrings.getStatusCopy();
	private static final String JSON_ID = XStrings.getId();
	private static final String JSON_PASSWORD_PROTECTED = XStrings.getPassProtected();

	private int currentDigipassVersion = 1;
	String name;
	List<String> storageIds;
	HashMap<String, String> saltById;
	HashMap<String, Integer> iterationCounts;
	HashMap<String, HashMap<String, ArrayList<InstanceRecord>>> instancesByStorage;
	HashMap<String, DigipassStore> storesById;
	HashMap<String, HashMap<String, DigipassInstanceGroup>> groupsByStorage;
	private boolean writeEnabled;

	private String TAG = DigipassHolder.class.getName();

	private Storage storageHolder;

	private int iterationCount;
	private String salt;

    /**
     * Creates a DigipassHolder.
     *
     * @param iterationCount the iteration count used by the holder storage
     * @param salt the salt used by the holder storage
     * @param fileName the name of the holder storage file
     */
    public DigipassHolder(int iterationCount, String salt, String fileName) throws DPAPPSFrameworkException {
		this.iterationCount = iterationCount;
		this.salt = salt;
		this.fileName = fileName;
		digipassHolderKey = XStrings.getDigipassHolderKey();

		// Resets all state and reads the saved holder without overwriting it. Parse failures
		// surface as -14405.
		load(false);
	}

	private DigipassHolder() {
		digipassHolderKey = XStrings.getDigipassHolderKey();
	}

	private JSONArray toJsonArray(ArrayList<InstanceRecord> records, JSONArray target)
			throws JSONException {
		// Appends to target when one is given, which lets instancesToJson merge all groups into
		// one array.
		if (target == null) {
			target = new JSONArray();
		}
		for (InstanceRecord rec : records) {
			JSONObject json = toJsonObject(rec);
			target.put(json);
		}
		return target;
	}

	/**
	 * Group keys are not written; loadInstances recovers groupID by splitting the instance ID.
	 * org.json drops a key whose value is null, so a record saved with a null status cannot be
	 * reloaded by getString.
	 */
	private JSONObject toJsonObject(InstanceRecord rec) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_ID, rec.instanceID);
		json.put(JSON_STATUS, rec.instanceStatus);
		json.put(JSON_PASSWORD_PROTECTED, rec.passwordProtected);
		return json;
	}

	/**
	 * Every entry needs the id, status and password-protected keys, otherwise a JSONException is
	 * thrown, which loadFromStorage reports as -14405.
	 */
	private void loadInstances(String storageId, JSONArray array) throws JSONException {
		ArrayList<InstanceRecord> list = new ArrayList<InstanceRecord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			String instanceID = json.getString(JSON_ID);
			String instanceStatus = json.getString(JSON_STATUS);
			boolean passwordProtected = json.getBoolean(JSON_PASSWORD_PROTECTED);

			list.add(new InstanceRecord(instanceID, instanceStatus, passwordProtected));
		}
		// Records are appended to any existing group, so a storage ID listed twice in the JSON
		// merges its instances.
		if (!instancesByStorage.containsKey(storageId)) {
			instancesByStorage.put(storageId, new HashMap<String, ArrayList<InstanceRecord>>());
		}

		HashMap<String, ArrayList<InstanceRecord>> groups = instancesByStorage.get(storageId);
		for (InstanceRecord rec : list) {
			// groupID is null when the instance ID lacks the separator, and HashMap accepts null
			// as a key.
			String id = rec.groupID;
			if (!groups.containsKey(id)) {
				groups.put(id, new ArrayList<InstanceRecord>());
			}

			groups.get(id).add(rec);
		}
	}

	private void checkInstanceExists(String storageId, InstanceRecord instanceRecord)
			throws DPAPPSFrameworkException {
		// find the group of the record, then check if the instance exists in that group
		ArrayList<InstanceRecord> instances = findInstances(storageId, instanceRecord);
		// Matching is case-insensitive and only within the record's own group. An unknown storage
		// or group also ends in -14403.
		if (instances != null) {
			for (InstanceRecord rec : instances) {
				if (rec.instanceID.equalsIgnoreCase(instanceRecord.instanceID)) {
					return;
				}
			}
		}

		throw new DPAPPSFrameworkException(-14403);
	}

	private void loadStorages(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			String id = json.getString(JSON_ID);
			storageIds.add(id);
			saltById.put(id, json.getString(JSON_SALT));
			iterationCounts.put(id, json.getInt(JSON_ITERATION_COUNT));
			loadInstances(id, json.getJSONArray(JSON_INSTANCES));
		}
	}

	private void loadHolder(JSONObject json) throws JSONException, DPAPPSFrameworkException {
		name = json.getString(JSON_HOLDER_NAME);
		loadStorages(json.getJSONArray(JSON_STORAGES));
	}

	private void checkStorageExists(String storageId) throws DPAPPSFrameworkException {
		if (!storageIds.contains(storageId)) {
			throw new DPAPPSFrameworkException(-14401);
		}
	}

	private void checkInstanceAbsent(String storageId, InstanceRecord instanceRecord)
			throws DPAPPSFrameworkException {

		// A missing storage or group counts as absent; only a case-insensitive ID match throws
		// -14402.
		ArrayList<InstanceRecord> instances = findInstances(storageId, instanceRecord);
		if (instances != null) {
			for (InstanceRecord rec : instances) {
				if (rec.instanceID.equalsIgnoreCase(instanceRecord.instanceID)) {
					throw new DPAPPSFrameworkException(-14402);
				}
			}
		}
	}

	/**
	 * Returns null for an unknown storage or a group with no list.
	 */
	private ArrayList<InstanceRecord> findInstances(String storageId, InstanceRecord instanceRecord) {
		return instancesByStorage.containsKey(storageId) ? instancesByStorage.get(storageId).get(
			instanceRecord.groupID) : null;
	}

	private DigipassStore getStore(String storageId) throws DPAPPSFrameworkException {
		if (!storageIds.contains(storageId)) {
			throw new DPAPPSFrameworkException(-14401);
		}

		// Stores are created lazily from the salt and iteration count registered for the storage,
		// then cached. Unboxing iterationCounts.get holds because registration and loading fill
		// both maps together.
		if (!storesById.containsKey(storageId)) {
			String salt = saltById.get(storageId);
			int iterationCount = iterationCounts.get(storageId);
			DigipassStore store = new DigipassStore(iterationCount, salt, storageId);
			storesById.put(storageId, store);
			return store;
		} else if (storesById.containsKey(storageId)) {
			return storesById.get(storageId);
		}

		throw new DPAPPSFrameworkException(-14401);
	}

	/**
	 * The lookup key is built as groupId + separator + groupCriterion. Existence is only
	 * checked here; nothing is added.
	 */
	private void registerDigipass(Digipass digipass) throws DPAPPSFrameworkException {
		String storageId = digipass.getStorageId();
		String groupId = digipass.getGroupId();
		String groupCriterion = digipass.getGroupCriterion();

		InstanceRecord instance = new InstanceRecord(groupId, groupCriterion, null, false);
		checkInstanceExists(storageId, instance);
	}

	private void load(boolean overwriteStorage) throws DPAPPSFrameworkException {
		open(overwriteStorage);
		try {
			loadFromStorage();
		} catch (DPAPPSFrameworkException exception) {
			// Normalises every load failure to -14405 with the original as cause, without wrapping
			// an existing -14405 twice.
			if (exception.getErrorCode() == -14405) {
				throw exception;
			} else {
				throw new DPAPPSFrameworkException(
					-14405, exception);
			}
		}
	}

	private JSONArray instancesToJson(String storage) throws JSONException {
		JSONArray jsonArray = new JSONArray();

		HashMap<String, ArrayList<InstanceRecord>> groups = instancesByStorage.get(storage);
		if (groups != null) {
			// Iterates in HashMap order, so the saved order of instances can change between saves.
			for (String group : groups.keySet()) {
				toJsonArray(groups.get(group), jsonArray);
			}
		}
		return jsonArray;
	}

	/**
	 * Throws -14401 for an unknown storage and -14403 for an unknown instance before the loop
	 * runs, so the loop always finds the record.
	 */
	private InstanceRecord findInstance(String storageId, String groupId, String groupCriterion) throws DPAPPSFrameworkException {
		checkStorageExists(storageId);
		InstanceRecord instance = new InstanceRecord(groupId, groupCriterion, null, false);
		checkInstanceExists(storageId, instance);
		ArrayList<InstanceRecord> instances = findInstances(storageId, instance);
		if (instances != null) {
			for (InstanceRecord r : instances) {
				if (r.instanceID.equalsIgnoreCase(instance.instanceID)) {
					return r;
				}
			}
		}
		return null;
	}

	private InstanceRecord findInstanceOf(Digipass digipass) throws DPAPPSFrameworkException {
    	String storageId = digipass.getStorageId();
    	String groupId = digipass.getGroupId();
    	String groupCriterion = digipass.getGroupCriterion();
    	return findInstance(storageId, groupId, groupCriterion);
    }

	private void loadFromStorage() throws DPAPPSFrameworkException {
		try {
			if (storageHolder != null) {
				// A missing key leaves the empty state from open, which is how a first run starts.
				if (storageHolder.isStored(digipassHolderKey)) {
					String savedDigipass = storageHolder.getString(digipassHolderKey);
					JSONObject jObj = new JSONObject(savedDigipass);

					loadHolder(jObj);
				}
			}

		} catch (JSONException e) {
			throw new DPAPPSFrameworkException(
				-14405, e);
		}
	}

	private String toJson() throws JSONException {
		JSONObject holderJson = new JSONObject();
		holderJson.put(JSON_HOLDER_NAME, name);
		holderJson.put(JSON_STORAGES, storagesToJson());

		return holderJson.toString();
	}

	private JSONArray storagesToJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (String storageId : storageIds) {
			JSONObject storageJsonObject = new JSONObject();
			storageJsonObject.put(JSON_ID, storageId);
			storageJsonObject.put(JSON_SALT, saltById.get(storageId));
			storageJsonObject.put(JSON_ITERATION_COUNT, iterationCounts.get(storageId));
			storageJsonObject.put(JSON_INSTANCES, instancesToJson(storageId));

			jsonArray.put(storageJsonObject);
		}

		return jsonArray;
	}

	private void save() throws DPAPPSFrameworkException {
		// With writing disabled every save, including those from the setters, is skipped;
		// in-memory changes remain.
		if (!isWriteEnabled()) return;

		try {
			String savedDigipass = toJson();
			// Rewrites the whole holder document under one key each time.
			storageHolder.putString(digipassHolderKey, savedDigipass);

		} catch (JSONException e) {
			throw new DPAPPSFrameworkException(-14400, e);
		}
	}

	/**
	 * get list of group ID's
	 *
	 * @param storageId storageId of group
	 * @return list of group ID's in the given storageId
	 */
	public List<String> listGroups(String storageId) throws DPAPPSFrameworkException {
		List<String> groupIDs = new ArrayList<String>();
		HashMap<String, ArrayList<InstanceRecord>> groups;
		try {
			// An unknown storage gives an empty list instead of an exception.
			checkStorageExists(storageId);
			groups = instancesByStorage.get(storageId);
		} catch (DPAPPSFrameworkException e) {
			return groupIDs;
		}
		for (Map.Entry<String, ArrayList<InstanceRecord>> entry : groups.entrySet()) {
			groupIDs.add(entry.getKey());
		}
		return groupIDs;
	}

	/**
	 * Get the digipass with the default Group Criterion of the application context.
	 *
	 * @param storageId         the storageId
	 * @param digipassCriterion the group ID of the digipass
	 * @return the Digipass group
	 * @throws DPAPPSFrameworkException
	 */
	public Digipass getDigipass(String storageId, String digipassCriterion)
			throws DPAPPSFrameworkException {
		String groupCriterion = DPApplicationContext.getInstance().getDefaultGroupCriterion();
		return getOrCreateGroup(storageId, digipassCriterion, groupCriterion);
	}

	/**
	 * Add a new instance with an unknown protection type.
	 *
	 * @param storageId         id of the storage
	 * @param digipassCriterion the base instance ID used for the standard digipass
	 * @param groupCriterion    the base group ID used for the standard digipass
	 * @return Digipass based on digipassCriterion
	 * @throws DPAPPSFrameworkException
	 */
	public Digipass getDigipassWithDefaults(String storageId,
			String digipassCriterion, String groupCriterion)
			throws DPAPPSFrameworkException {
		return addInstance(storageId, digipassCriterion, groupCriterion, DPExtraId.PROTECTION_TYPE_UNKNOWN);
	}

	/**
	 * Add a new instance to the DigipassHolder and save its group in the store.
	 *
	 * @param storageID         String to determine the storage to find the digipass
	 * @param digipassCriterion value used internally to identify the digipass
	 * @param groupCriterionID  group number of digipass
	 * @param type              type of group digipass
	 * @return Digipass
	 * @throws DPAPPSFrameworkException
	 */
	public Digipass addInstance(String storageID, String digipassCriterion, String groupCriterionID,
			String type) throws DPAPPSFrameworkException {
        checkStorageExists(storageID);
        DigipassStore store = getStore(storageID);

		// type + "" turns a null type into "null". The instance ID is groupCriterionID + separator
		// + type, e.g. "g1" and "std" give "g1" + separator + "std".
		InstanceRecord instance = new InstanceRecord(groupCriterionID, type + "",
				Digipass.InstanceStatus.UNKNOWN + "", false);
		// The duplicate check runs before any map is touched, so a rejected add changes nothing.
		checkInstanceAbsent(storageID, instance);
		HashMap<String, ArrayList<InstanceRecord>> groups = instancesByStorage.get(storageID);
		ArrayList<InstanceRecord> instances = groups.get(instance.groupID);
		if (instances == null) {
			instances = new ArrayList<InstanceRecord>();
			groups.put(instance.groupID, instances);
		}
		HashMap<String, DigipassInstanceGroup> digipassGroups = groupsByStorage.get(storageID);
		if (digipassGroups == null) {
			digipassGroups = new HashMap<String, DigipassInstanceGroup>();
			groupsByStorage.put(storageID, digipassGroups);
		}
		DigipassInstanceGroup group = digipassGroups.get(instance.groupID);
		if (group == null) {
			group = new DigipassInstanceGroup();
			// The unified flag is only set on a newly created group; a cached group keeps its own.
			group.setInstanceUnified(DPApplicationContext.getInstance().getPasswordHolder().isInstanceUnified());
		}

		DigipassInstance digipassInstance = new DigipassInstance(storageID, groupCriterionID, type, digipassCriterion, currentDigipassVersion);
        digipassInstance.setInstanceStatus(Digipass.InstanceStatus.UNKNOWN);
		digipassInstance.setGroupId(groupCriterionID);

		group.addInstance(digipassInstance);

		// The record is appended only after the store save returns; if it throws, the empty group
		// list created above may remain, but no record does. The holder file is not saved here, so
		// the new record reaches it on the next save().
		store.saveDigipass(group, isWriteEnabled());

		digipassGroups.put(instance.groupID, group);

		instances.add(instance);

		return group;
	}

    public void setDigipassVersion(int version) {
        this.currentDigipassVersion = version;
    }

	/**
	 * Register a storage
	 * Calling this method on an existing storage will do nothing if the parameters are identical, else it will throw an exception.
	 */
	public void registerStorage(String storageId, String salt, int iterationCount)
			throws DPAPPSFrameworkException {
		if (!storageIds.contains(storageId)) {
			storageIds.add(storageId);
			saltById.put(storageId, salt);
			iterationCounts.put(storageId, iterationCount);
			this.instancesByStorage.put(storageId,
					new HashMap<String, ArrayList<InstanceRecord>>());
		} else {
			// Re-registering is a no-op when salt (compared case-insensitively) and iteration
			// count match. Any difference throws -14404 and keeps the old values.
			String previousSalt = saltById.get(storageId);
			if ((salt != null && !salt.equalsIgnoreCase(previousSalt))
				|| (salt == null && previousSalt != null)) {
				throw new DPAPPSFrameworkException(
					-14404);
			}

			if (iterationCounts.get(storageId) != iterationCount) {
				throw new DPAPPSFrameworkException(
					-14404);
			}
		}

		// Creates and caches the store now. The new storage entry is not written to the holder
		// file here.
		getStore(storageId);
	}

	/**
	 * Remove a Digipass.
	 *
	 * @param theDigipass to be removed
	 * @throws DPAPPSFrameworkException
	 */
	public void removeDigipass(Digipass theDigipass) throws DPAPPSFrameworkException {

		String storageId = theDigipass.getStorageId();
		String groupCriterion = theDigipass.getGroupCriterion();		
		String groupId = theDigipass.getGroupId();

        removeInstance(storageId, groupId, groupCriterion);
	}

	/**
	 * Remove Digipass by specifying groupID and group criterion.
	 *
	 * @param storageId id of the storage the digipass will be removed from.
	 * @param groupId group ID of the digipass being removed.
	 * @param groupCriterion group criterion of the digipass being removed.
	 */
	public void removeInstance(String storageId, String groupId, String groupCriterion) throws DPAPPSFrameworkException {
		// Throws -14403 if the instance is not registered, so only existing instances can be
		// removed.
		Digipass digipass = getOrCreateGroup(storageId, groupId, groupCriterion);
		DigipassStore dStorage = getStore(storageId);

		String instanceMetadata = groupCriterion + "";

		String groupKey = new InstanceRecord(groupId, instanceMetadata, null, false).groupID;
		HashMap<String, DigipassInstanceGroup> digipassGroups = groupsByStorage.get(storageId);

		// The group is removed from its store before the holder drops it from memory.
		dStorage.deleteDigipass(digipass, true);


		if (digipassGroups != null && digipassGroups.containsKey(groupKey)) {
			digipassGroups.remove(groupKey);
		}
		if (instancesByStorage.containsKey(storageId)) {
			// Removes the whole group key, so every record in that group goes, not only this
			// instance.
			instancesByStorage.get(storageId).remove(groupKey);
		}

		save();
	}

	/**
	 * Change the status of a Digipass.
	 * @param theDigipass  digipass instance to change status
	 * @param status new status flag
	 * @throws DPAPPSFrameworkException
	 */
	public void setInstanceStatus(Digipass theDigipass, String status) throws DPAPPSFrameworkException {

		if(theDigipass != null) {
			
			// A null digipass is ignored; an unknown storage or instance throws.
			InstanceRecord rec = findInstanceOf(theDigipass);
			if (rec != null){
				rec.instanceStatus = status;
				save();
			}
		}
	}

	/**
	 * Save a Digipass to its store.
	 * @param theDigipass Digipass to be saved
	 * @throws DPAPPSFrameworkException
	 */
	public void addDigipass(Digipass theDigipass) throws DPAPPSFrameworkException {
		if(theDigipass != null) {
			// Registration is checked first, so an unregistered Digipass is never written to a
			// store.
			registerDigipass(theDigipass);
	        
	        String storageId = theDigipass.getStorageId();
	        getStore(storageId).saveDigipass(theDigipass, isWriteEnabled());
	        
	        // The holder document is saved after the store write.
	        save();
		}
	}

	/**
	 * Change the password protection flag of a Digipass.
	 * @param theDigipass digipass instance to change
	 * @param passwordProtected new password protection flag
	 * @throws DPAPPSFrameworkException
	 */
	public void setPasswordProtected(Digipass theDigipass, boolean passwordProtected) 
			throws DPAPPSFrameworkException {
		if(theDigipass != null) {
			InstanceRecord rec = findInstanceOf(theDigipass);
			
			if (rec != null){
				rec.passwordProtected = passwordProtected;
				save();
			}
		}
	}
	
	/**
	 * Open the holder storage and reset the in-memory state.
	 * @throws DPAPPSFrameworkException
	 */
	public void open(boolean overwriteStorage) throws DPAPPSFrameworkException {

		try {
			// -24402 from Storage passes through unchanged; any other failure becomes -14405.
			storageHolder = new Storage(iterationCount, salt, fileName);
		} catch (DPAPPSFrameworkException exception) {
			if (exception.getErrorCode() == -24402) {
				throw exception;
			} else {
				throw new DPAPPSFrameworkException(-14405, exception);
			}
		}
		// Every open discards all in-memory state and cached stores, and re-enables writing.
		name = "";
		writeEnabled = true;
		storageIds = new ArrayList<String>();
		saltById = new HashMap<String, String>();
		iterationCounts = new HashMap<String, Integer>();
		instancesByStorage = new HashMap<String, HashMap<String, ArrayList<InstanceRecord>>>();
		storesById = new HashMap<String, DigipassStore>();
		groupsByStorage = new HashMap<String, HashMap<String, DigipassInstanceGroup>>();

		// Overwriting saves the empty holder, replacing whatever was stored before.
		if (overwriteStorage)
			save();

	}

	/**
	 * Check if digipassHolder is open for writing.
	 */
	public boolean isWriteEnabled() {
		return writeEnabled;
	}

	/**
	 * set writeEnabled if digipassHolder is open for writing.
	 */
	public void setWriteEnabled(boolean writeEnabled) {
		this.writeEnabled = writeEnabled;
	}

	/**
	 * Get the cached group of an existing instance, loading it from the store if needed.
	 *
	 * @param storageID
	 * @param groupID
	 * @param groupCriterion
	 * @return the Digipass group
	 * @throws DPAPPSFrameworkException
	 */
	public Digipass getOrCreateGroup(String storageID, String groupID,String groupCriterion) 
			throws DPAPPSFrameworkException {
		checkStorageExists(storageID);
		DigipassStore store = getStore(storageID);
		DigipassInstanceGroup theDigipassGroup;
        String instanceMetadata = groupCriterion +"";

		InstanceRecord instance = new InstanceRecord(groupID, instanceMetadata, null, false);
		// Never creates an instance: throws -14403 when the instance is not registered.
		checkInstanceExists(storageID, instance);
		
	    String groupId = instance.groupID;
        HashMap<String, DigipassInstanceGroup> digipassGroups = groupsByStorage.get(storageID);
        if(digipassGroups == null){
            digipassGroups = new HashMap<String, DigipassInstanceGroup>();
            groupsByStorage.put(storageID, digipassGroups);
        }
        theDigipassGroup = digipassGroups.get(groupId);
        	if(theDigipassGroup == null){
            	// On a cache miss the group is loaded from the store and cached.
            	theDigipassGroup = (DigipassInstanceGroup) store.loadGroup(groupId);
               	digipassGroups.put(groupId, theDigipassGroup);
        }
    	// The current type is reset on every call, including cache hits.
    	theDigipassGroup.setCurrentType(instance.groupCriterion);

	   	return theDigipassGroup;
	}

    public void resetDigipassVersion() {
        currentDigipassVersion = 1;
    }

    private class InstanceRecord {

        public String instanceID;
        public String groupCriterion;
        public String groupID;
        public String instanceStatus;
		public boolean passwordProtected;

		/**
		 * instanceID is groupID + separator + groupCriterion; the three-argument constructor
		 * reverses this.
		 */
		public InstanceRecord(String groupID, String groupCriterion, String instanceStatus, boolean passwordProtected) {
            this.instanceID = groupID + XStrings.getHashSeparatorCopy() + groupCriterion;
            this.groupCriterion = groupCriterion;
            this.groupID = groupID;
            this.instanceStatus = instanceStatus;
            this.passwordProtected = passwordProtected;
        }

		public InstanceRecord(String instanceID, String instanceStatus, boolean passwordProtected) {
            this.instanceID = instanceID;
            this.instanceStatus = instanceStatus;
			this.passwordProtected = passwordProtected;

			String hashSeparator = XStrings.getHashSeparatorCopy();
			// Without the separator, groupID and groupCriterion stay null. split treats the
			// separator as a regular expression and keeps only the first two pieces, so IDs whose
			// parts contain the separator do not round-trip.
			if(instanceID.contains(hashSeparator)) {
                String [] result = instanceID.split(hashSeparator);
                this.groupID = result[0];
                this.groupCriterion = result[1];
            }
        }
    }
}
