package com.db.pbc.phototan.db.sdk;

import android.content.Context;

import com.db.pbc.phototan.db.contract.AuthenticationFactory;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.DigipassHolder;
import sdk.digipass.vasco.com.dpappsframework.core.password.PasswordHolder;

/**
 * Starts the authentication framework: the application context, the token holder with the
 * activation storage registered, and the password holder. The state lives in the framework's
 * one DPApplicationContext, so every initializer sees the same framework.
 */
public class SdkInitializer implements AuthenticationFactory.Authenticator {

    private static final String HOLDER_FILE_NAME = "db_phototan_holder";
    private static final String HOLDER_SALT = "6F1C3A9E52D84B07A1E9C6F230B8D45E7A0C19F3B62E8D54C07A9F13E6B2D85C";
    private static final int HOLDER_ITERATION_COUNT = 355;

    /** The storage the activations are kept in; the same values as the activation (ActivationMigration). */
    private static final String ACTIVATION_STORAGE_ID = "db_phototan_3_0_0_activation";
    private static final String ACTIVATION_STORAGE_SALT = "BB5A66CD971972744110ECFCCC6F85A6A3CB7378A0A354D6FEE9EBAC0B2DE78CB7EBC9E0888AD16C875DBE001D5BCF3646ED3C4B50D3D94B9BA95C318486109C";
    private static final int ACTIVATION_STORAGE_ITERATION_COUNT = 355;

    private static final String PASSWORD_SALT = "3D8E5B1F07C94A62E1B7D03F59A8C26E4F1B0D97A35C8E26B4F09D1A7E3C5B82";

    private final Context context;

    public SdkInitializer(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return DPApplicationContext.getInstance().isInitialized();
    }

    /**
     * (Re)starts the framework: the holders are built afresh and read back what the storages hold.
     */
    @Override
    public void reset() throws DPAPPSFrameworkException {
        DPApplicationContext applicationContext = DPApplicationContext.getInstance();
        synchronized (applicationContext) {
            // Screens read the holders from the main thread while this runs on a worker, so a restart
            // swaps the token holder and never clears it first. It keeps the passwords the user
            // entered (the PIN): only the first start makes the password holder.
            if (applicationContext.getContext() != context.getApplicationContext()) {
                applicationContext.initialize(context);
            }
            if (applicationContext.getPasswordHolder() == null) {
                applicationContext.setPasswordHolder(new PasswordHolder(PASSWORD_SALT));
            }
            DigipassHolder holder = new DigipassHolder(HOLDER_ITERATION_COUNT, HOLDER_SALT, HOLDER_FILE_NAME);
            holder.registerStorage(ACTIVATION_STORAGE_ID, ACTIVATION_STORAGE_SALT, ACTIVATION_STORAGE_ITERATION_COUNT);
            applicationContext.setDigipassHolder(holder);
        }
    }
}
