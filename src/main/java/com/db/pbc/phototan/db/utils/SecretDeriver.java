/*
 * Derives a device-bound secret string: four 16-byte salt parts are joined into one 64-byte array
 * and encoded to a string with ByteCodec. That string is passed with the context to a
 * BindingRequest, which BindingEncoder turns into the secret.
 */
package com.db.pbc.phototan.db.utils;

import android.content.Context;

import devicebinding.sdk.core.internal.binding.impl.BindingEncoder;
import devicebinding.sdk.core.internal.binding.impl.BindingRequest;
import lib.framework.core.utils.codec.encoding.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SecretDeriver {
    private static final byte[] SALT_PART1 = new byte[16];
    private static final byte[] SALT_PART2 = new byte[16];
    private static final byte[] SALT_PART3 = new byte[16];
    private static final byte[] SALT_PART4 = new byte[16];

    public static String computeSecret(Context context) throws devicebinding.sdk.core.internal.binding.impl.BindingException {
        try {
            BindingRequest bindingRequest = new BindingRequest(buildSalt(), context);
            // The request is enabled before encoding, and the encoder's result is returned
            // unchanged.
            bindingRequest.setEnabled(true);
            return BindingEncoder.encode(bindingRequest);
        } catch (IOException e) {
            // An IOException from building the salt is rethrown as the checked BindingException
            // with code -4400.
            throw new devicebinding.sdk.core.internal.binding.impl.BindingException(-4400, e);
        }
    }

    private static String buildSalt() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The parts are written in a fixed order; reordering them gives a different salt and so a
        // different secret.
        outputStream.write(SALT_PART1);
        outputStream.write(SALT_PART2);
        outputStream.write(SALT_PART3);
        outputStream.write(SALT_PART4);
        return ByteCodec.encode(outputStream.toByteArray());
    }
}
