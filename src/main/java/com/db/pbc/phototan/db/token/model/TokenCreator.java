/*
 * Rebuilds TokenRecord objects from a Parcel through TokenRecord's Parcel constructor; it serves
 * as TokenRecord.CREATOR.
 */
package com.db.pbc.phototan.db.token.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TokenCreator implements Parcelable.Creator<TokenRecord> {

	@Override
	public TokenRecord createFromParcel(Parcel source) {
		return new TokenRecord(source);
	}

	@Override
	public TokenRecord[] newArray(int size) {
		return new TokenRecord[size];
	}
}
