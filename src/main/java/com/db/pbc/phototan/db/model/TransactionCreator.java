/*
 * Rebuilds Transaction objects from a Parcel through its protected Parcel constructor and
 * allocates typed arrays; Transaction.CREATOR holds the instance Android uses.
 */
package com.db.pbc.phototan.db.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TransactionCreator implements Parcelable.Creator<Transaction> {
    @Override
    public Transaction createFromParcel(Parcel in) {
        return new Transaction(in);
    }

    @Override
    public Transaction[] newArray(int size) {
        return new Transaction[size];
    }
}
