package com.db.pbc.phototan.db.utils;

import android.content.Context;

import d.f.a.a.c.b.a_2;
import d.f.a.a.c.b.c_2;
import d.f.a.a.c.e.b_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SecretDeriver {
    private static final byte[] SALT_PART1 = new byte[16];
    private static final byte[] SALT_PART2 = new byte[16];
    private static final byte[] SALT_PART3 = new byte[16];
    private static final byte[] SALT_PART4 = new byte[16];

    public static String computeSecret(Context context) throws d.f.a.a.c.b.b_2 {
        try {
            // The four parts are joined in this order into 64 bytes before encoding. Changing
            // their order or size changes the derived secret.
            c_2 bindingRequest = new c_2(buildSalt(), context);
            bindingRequest.a(true);
            return a_2.a(bindingRequest);
        } catch (IOException e) {
            // An IOException from building the salt is rethrown as the checked b_2 with code
            // -4400.
            throw new d.f.a.a.c.b.b_2(-4400, e);
        }
    }

    private static String buildSalt() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(SALT_PART1);
        outputStream.write(SALT_PART2);
        outputStream.write(SALT_PART3);
        outputStream.write(SALT_PART4);
        return b_2.a(outputStream.toByteArray());
    }
}
