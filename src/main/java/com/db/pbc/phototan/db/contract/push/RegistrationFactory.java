package com.db.pbc.phototan.db.contract.push;

import android.content.Context;

import com.db.pbc.phototan.db.token.model.TokenSerialInfo;
import com.db.pbc.phototan.db.push.registration.PushServiceClient;

import io.reactivex.Completable;

import java.util.List;

public class RegistrationFactory {

    /**
     * Registers the device and deletes token serials in separate calls, both served by
     * PushServiceClient.
     */
    public interface Registration {

        Completable registerDevice(String deviceId);

        Completable deleteTokens(List<TokenSerialInfo> serialInfos);
    }

    public static Registration create(Context context) {
        return new PushServiceClient(context);
    }
}
