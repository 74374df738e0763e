package com.db.pbc.phototan.db.base.auth;

/**
 * hideProgressState is always called before onSuccess or onError.
 */
public interface ProgressListener {

    void showProgressState();

    void hideProgressState();

    void onSuccess();

    /**
     * AuthFlowHelper passes AuthenticationFactory.ERROR_FAILED_TO_START for unexpected errors.
     */
    void onError(int errorCode);
}
