package com.db.pbc.phototan.db.token.enrollment;

import android.content.Context;
import android.content.SharedPreferences;

import com.db.pbc.phototan.db.Application;
import com.db.pbc.phototan.db.services.enrollment.EnrollmentServiceFactory;

/**
 * The enrolled tokens' names, keyed "serial-sequence" like the token ids. An activation registers
 * its token under that key; the token list reads the names back.
 */
public class EnrollmentServiceImpl implements EnrollmentServiceFactory.EnrollmentService {

    private static final String PREFERENCES = "enrollment";

    private final SharedPreferences preferences =
            Application.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

    @Override
    public void register(String tokenId) {
        preferences.edit().putString(tokenId, generateCode(tokenId)).apply();
    }

    @Override
    public String generateCode(String tokenId) {
        return tokenId;
    }

    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public String getValue(String key) {
        return preferences.getString(key, "");
    }
}
