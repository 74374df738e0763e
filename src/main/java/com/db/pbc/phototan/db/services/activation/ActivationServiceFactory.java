/*
 * Builds a new ActivationServiceImpl on each call and exposes it only through DeviceInfoRetriever,
 * so callers can read device information without depending on the implementation.
 */
package com.db.pbc.phototan.db.services.activation;

import android.content.Context;

import com.db.pbc.phototan.db.token.activation.ActivationServiceImpl;
import com.db.pbc.phototan.db.token.model.DeviceInfo;

public class ActivationServiceFactory {

    public static DeviceInfoRetriever create(Context context) {
        return new ActivationServiceImpl(context);
    }

    public interface DeviceInfoRetriever {

        DeviceInfo getDeviceInfo();
    }
}
