package com.db.pbc.phototan.db.storage.provider;

import android.content.Context;

import com.db.pbc.phototan.db.privacy.DataPrivacyPreferences;
import com.db.pbc.phototan.db.push.registration.PushPreferences;
import com.db.pbc.phototan.db.ratepopup.RatePopupCounter;

/**
 * Hands out the preference stores behind the home screen's one-time dialogs, all opened on the
 * same context.
 */
public class StorageProvider {

    private final Context context;

    public StorageProvider(Context context) {
        this.context = context;
    }

    public DataPrivacyPreferences getDataPrivacyStorage() {
        return new DataPrivacyPreferences(context);
    }

    public PushPreferences getPushStorage() {
        return new PushPreferences(context);
    }

    public RatePopupCounter getRatePopupCounterStorage() {
        return new RatePopupCounter(context);
    }
}
