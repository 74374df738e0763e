/*
 * Calls the activation screen forwards to its presenter from camera, fragment and dialog
 * callbacks, plus the step accessors used when state is saved and restored.
 */
package com.db.pbc.phototan.db.activities.activation;

import com.db.pbc.phototan.db.mvp.Presenter;

public interface ActivationPresenter extends Presenter {

    void openCamera();

    void finishActivation();

    void onCancelRequested();

    void onSignatureConfirmed();

    ActivationPresenterImpl.Step getCurrentStep();

    void requestStepTwo();

    void setCurrentStep(ActivationPresenterImpl.Step currentStep);

    void submitCode(String data);

    void handleScannedCode(String deviceCode);
}
