package com.google.firebase.iid;

/**
 * Stand-in for the push host's instance id result: the install's push token.
 */
public interface InstanceIdResult {

    String getToken();
}
