/*
 * Declares how activation status is read, as a yes/no flag or as a three-valued state, and create
 * returns a new ActivationChecker on each call.
 */
package com.db.pbc.phototan.db.contract.activation;

import com.db.pbc.phototan.db.activation.ActivationChecker;

public class ActivationStateFactory {

    public interface ActivationStateProvider {

        boolean isActivated();

        ActivationState getActivationState();
    }

    public enum ActivationState {
        NOT_ACTIVATED,
        ACTIVATED,
        MULTI_ACTIVATED
    }

    public static ActivationStateProvider create() {
        return new ActivationChecker();
    }
}
