package com.db.pbc.phototan.db.ui.transaction;

/**
 * Interaction listener to use with the TransactionFragment.
 */
public interface TransactionListener {

    /**
     * Cancel reports this for SCAN and APP_TO_APP sources, and onTransactionCancelled otherwise.
     */
    void onTransactionCompleted();

    void onTransactionApproved();

    void onTransactionCancelled();

}
