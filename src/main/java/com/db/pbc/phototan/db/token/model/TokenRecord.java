/*
 * Holds a token's id and name, and implements Parcelable so the record can be passed between
 * Android components.
 */
package com.db.pbc.phototan.db.token.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenRecord implements Parcelable {
    public static final Parcelable.Creator<TokenRecord> CREATOR = new TokenCreator();
    private String tokenId;
    private String tokenName;

    public TokenRecord(String tokenId, String tokenName) {
        this.tokenName = tokenName;
        this.tokenId = tokenId;
    }

    /**
     * The reads must follow writeToParcel's order, id then name; swapping either side silently
     * swaps the two fields.
     */
    protected TokenRecord(Parcel in) {
        this.tokenId = in.readString();
        this.tokenName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tokenId);
        dest.writeString(tokenName);
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenName() {
        return tokenName;
    }
}
