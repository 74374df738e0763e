package sdk.digipass.vasco.com.dpappsframework.core.activation;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;

/**
 * Base of an activation: it is configured with the storage and instance it activates, which
 * registers the storage and creates the new instance in the holder ({@link #configure}); the subclass then
 * fills the instance's vectors and status and saves it ({@link #save()}).
 */
public abstract class ActivationMethod {

    /** The instance being activated; set by the configuration call. */
    protected Digipass digipass;

    private int version = 1;
    private int cryptoApplicationIndex = Digipass.CRYPTO_APPLICATION_INDEX_APP_1;
    private String serialNumber;
    private boolean activated;

    /** Fingerprint version of the new instance: 0 legacy, 1 current. */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Registers the storage (its salt and iteration count) and creates the instance: its salt
     * (the device binding's), and the activation index as its group. The password salt and its IV
     * belong to the caller's own password handling and are not used here.
     */
    public void configure(String storageId, String storageSalt, String instanceSalt, int iterationCount,
                  String activationIndex, String passwordSalt, String passwordSaltIv) throws DPAPPSFrameworkException {
        DigipassHolder holder = DPApplicationContext.getInstance().getDigipassHolder();
        holder.setDigipassVersion(version);
        try {
            holder.registerStorage(storageId, storageSalt, iterationCount);
            digipass = holder.getDigipassWithDefaults(storageId, instanceSalt, activationIndex);
        } finally {
            holder.resetDigipassVersion();
        }
    }

    /** The application (key id) the instance signs with after activation. */
    public void setCryptoApplicationIndex(int cryptoApplicationIndex) {
        this.cryptoApplicationIndex = cryptoApplicationIndex;
    }

    public int getCryptoApplicationIndex() {
        return cryptoApplicationIndex;
    }

    /** The serial number of the activated token, null until known. */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Saves the instance with its vectors and records its status in the holder.
     */
    public void save() throws DPAPPSFrameworkException {
        DigipassHolder holder = DPApplicationContext.getInstance().getDigipassHolder();
        holder.addDigipass(digipass);
        holder.setInstanceStatus(digipass, digipass.getInstanceStatus().name());
    }

    /** Marks the activation finished (or not). */
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;
    }
}
