/*
 * Works out the app's activation state from how many entries the SDK's DigipassHolder lists under
 * the activation group name. The yes/no check is handed to ActivationStateUtils, with this object
 * passed in as the provider.
 */
package com.db.pbc.phototan.db.activation;

import com.db.pbc.phototan.db.contract.activation.ActivationStateFactory.ActivationState;
import com.db.pbc.phototan.db.contract.activation.ActivationStateFactory.ActivationStateProvider;
import com.db.pbc.phototan.db.contract.activation.ActivationStateUtils;
import com.db.pbc.phototan.db.utils.ErrorReporter;

import java.util.List;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;

public class ActivationChecker implements ActivationStateProvider {

    @Override
    public boolean isActivated() {
        return ActivationStateUtils.isActivated(this);
    }

    @Override
    public ActivationState getActivationState() {
        ActivationState activationState;
        try {
            List<String> groups = DPApplicationContext.getInstance()
                    .getDigipassHolder()
                    .listGroups("db_phototan_3_0_0_activation");
            // The count maps onto three states: zero entries means NOT_ACTIVATED, exactly one
            // means ACTIVATED, and two or more (for example three) means MULTI_ACTIVATED.
            switch (groups.size()) {
                case 0:
                    activationState = ActivationState.NOT_ACTIVATED;
                    break;
                case 1:
                    activationState = ActivationState.ACTIVATED;
                    break;
                default:
                    activationState = ActivationState.MULTI_ACTIVATED;
                    break;
            }
        } catch (DPAPPSFrameworkException e) {
            // A framework failure while listing is reported and then treated as NOT_ACTIVATED, so
            // callers of getActivationState never see the exception.
            ErrorReporter.reportError(e);
            activationState = ActivationState.NOT_ACTIVATED;
        }
        return activationState;
    }
}
