package sdk.digipass.vasco.com.dpappsframework.core;

import android.content.Context;

import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;
import sdk.digipass.vasco.com.dpappsframework.core.password.PasswordHolder;
import sdk.digipass.vasco.com.dpappsframework.core.utils.DPExtraId;

/**
 * The framework's one process-wide state: the application context, the token holder and the
 * password holder, and the settings every generation reads. It must hold a context before any
 * storage opens, so the initialiser calls {@link #initialize(Context)} first and then sets the
 * holders it builds.
 */
public final class DPApplicationContext {

    private static final DPApplicationContext INSTANCE = new DPApplicationContext();

    private Context context;
    private DigipassHolder digipassHolder;
    private PasswordHolder passwordHolder;
    private boolean passwordProtectionEnabled;
    private byte appIndex = (byte) Digipass.CRYPTO_APPLICATION_INDEX_APP_1;
    private String defaultGroupCriterion = DPExtraId.PROTECTION_TYPE_UNKNOWN;
    private String protectionType = DPExtraId.PROTECTION_TYPE_UNKNOWN;

    private DPApplicationContext() {
    }

    public static DPApplicationContext getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the framework state afresh on the application context; the holders are set after.
     */
    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.digipassHolder = null;
        this.passwordHolder = null;
    }

    public boolean isInitialized() {
        return context != null && digipassHolder != null && passwordHolder != null;
    }

    public Context getContext() {
        return context;
    }

    public DigipassHolder getDigipassHolder() {
        return digipassHolder;
    }

    public void setDigipassHolder(DigipassHolder digipassHolder) {
        this.digipassHolder = digipassHolder;
    }

    public PasswordHolder getPasswordHolder() {
        return passwordHolder;
    }

    public void setPasswordHolder(PasswordHolder passwordHolder) {
        this.passwordHolder = passwordHolder;
    }

    /** The time the kernel signs with, in seconds. */
    public long getTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public byte getAppIndex() {
        return appIndex;
    }

    public void setAppIndex(byte appIndex) {
        this.appIndex = appIndex;
    }

    public boolean isPasswordProtectionEnabled() {
        return passwordProtectionEnabled;
    }

    public void setPasswordProtectionEnabled(boolean passwordProtectionEnabled) {
        this.passwordProtectionEnabled = passwordProtectionEnabled;
    }

    public String getDefaultGroupCriterion() {
        return defaultGroupCriterion;
    }

    public String getProtectionType() {
        return protectionType;
    }
}
