/*
 * Persists Digipass objects as JSON strings in a Storage opened under a prefixed site name.
 * saveDigipass writes getDetails() under the object's instance id, and loadGroup reads a string
 * back and parses it as a DigipassInstanceGroup. Each public method first runs check, then turns
 * storage error codes into this class's own codes.
 */
package sdk.digipass.vasco.com.dpappsframework.core.digipass;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.storage.Storage;

public class DigipassStore {

    private static final String STORAGE_PREFIX = XStrings.storagePrefix();
    protected Storage store;
    private String storageName;
    private boolean storeEnabled = false;

    public DigipassStore(int protectLevel, String password, String siteName) throws DPAPPSFrameworkException {
        // The Storage name is STORAGE_PREFIX followed by the site name. The enabled flag is set
        // only after the Storage has been created.
        this.storageName = DigipassStore.storageKey(siteName);
        this.store = new Storage(protectLevel, password, this.storageName);
        this.storeEnabled = true;
    }

    /**
     * Run first by each public method; throws -14303 when storeEnabled is false.
     */
    private void check() throws DPAPPSFrameworkException {
        if (!this.storeEnabled) {
            throw new DPAPPSFrameworkException(-14303);
        }
    }

    private static String storageKey(String siteIdentity) {
        return STORAGE_PREFIX +
                siteIdentity;
    }

    public Digipass loadGroup(String siteIdentity) throws DPAPPSFrameworkException {
        Digipass digipass = null;
        this.check();

        try {
            // Example: if the stored string is not valid JSON, the group constructor throws
            // -14702, which matches no case below and is rethrown as -14300.
            String content = this.store.getString(siteIdentity);
            digipass = new DigipassInstanceGroup(content);
        } catch (DPAPPSFrameworkException e) {
            e.printStackTrace(System.err);
            // Storage code -24311 becomes -14302 and -24308 becomes -14301. Any other code becomes
            // -14300, each time with the original exception as the cause.
            switch (e.getErrorCode()) {
                case -24311:
                    throw new DPAPPSFrameworkException(-14302, e);

                case -24308:
                    throw new DPAPPSFrameworkException(-14301, e);

                default:
                    throw new DPAPPSFrameworkException(-14300, e);
            }
        }

        return digipass;
    }

    public void deleteInstance(String id, boolean saveToDisk) throws DPAPPSFrameworkException {
        this.check();
        try {
            this.store.removeItem(id, saveToDisk);
        } catch (DPAPPSFrameworkException e) {
            switch (e.getErrorCode()) {
                case -24311:
                    throw new DPAPPSFrameworkException(-14302, e);
                case -24308:
                    throw new DPAPPSFrameworkException(-14301, e);
                default:
                    throw new DPAPPSFrameworkException(-14300, e);
            }
        }
    }

    public void save(Digipass instance) throws DPAPPSFrameworkException {
        this.saveDigipass(instance, true);
    }

    public void saveDigipass(Digipass instance, boolean saveToDisk) throws DPAPPSFrameworkException {
        this.check();

        if (instance == null) {
            return;
        }

        try {
            // For a group, getInstanceId gives the current instance's id and getDetails gives the
            // whole group's JSON, which is the form loadGroup parses.
            this.store.putString(instance.getInstanceId(), instance.getDetails(), saveToDisk);
        } catch (DPAPPSFrameworkException e) {
            // Unlike load and delete, this method does not single out -24311, so that code ends up
            // as -14300.
            switch (e.getErrorCode()) {
                case -24308:
                    throw new DPAPPSFrameworkException(-14301, e);
                default:
                    throw new DPAPPSFrameworkException(-14300, e);
            }
        }
    }

    public void deleteDigipass(Digipass instance, boolean saveToDisk) throws DPAPPSFrameworkException {
        this.check();

        // As in saveDigipass, a null instance is ignored after check.
        if (instance == null) {
            return;
        }
        this.deleteInstance(instance.getInstanceId(), saveToDisk);
    }
}
