/*
 * Lists the transaction kinds, each tied to a string resource for its display label; several kinds
 * share one label.
 */
package com.db.pbc.phototan.db.model;

import com.db.pbc.phototan.nb.R;

public enum TransactionType {
    WEB_LOGIN(R.string.transaction_type_login),
    MOBILE_LOGIN(R.string.transaction_type_login),
    WEB_PAYMENT_TRANSACTION(R.string.transaction_type_transaction),
    WEB_NON_PAYMENT_TRANSACTION(R.string.transaction_type_other),
    MOBILE_PAYMENT_TRANSACTION(R.string.transaction_type_transaction),
    MOBILE_NON_PAYMENT_TRANSACTION(R.string.transaction_type_other),
    UNKNOWN(R.string.transaction_type_other);

    private static final String MOBILE_TYPE_TRANSACTION = "MOBILE_";
    private int nameResId;

    TransactionType(int nameResId) {
        this.nameResId = nameResId;
    }

    /**
     * Matches the key exactly and case-sensitively against each constant's name; a null or
     * unmatched key returns UNKNOWN instead of throwing as valueOf would.
     */
    public static TransactionType fromName(String key) {
        for (TransactionType transactionType : values()) {
            if (transactionType.toString().equals(key)) {
                return transactionType;
            }
        }
        return UNKNOWN;
    }

}
