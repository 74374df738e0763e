/*
 * Derives a yes/no flag from the provider's state: ACTIVATED and MULTI_ACTIVATED both give true,
 * and only NOT_ACTIVATED gives false.
 */
package com.db.pbc.phototan.db.contract.activation;

public final class ActivationStateUtils {

    public static boolean isActivated(ActivationStateFactory.ActivationStateProvider activationState) {
        return activationState.getActivationState() != ActivationStateFactory.ActivationState.NOT_ACTIVATED;
    }
}
