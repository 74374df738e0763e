/*
 * Rebuilds AccountBalance objects from an Android Parcel by passing the parcel to its constructor,
 * and allocates typed arrays of it for the Parcelable framework.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.dp4mobile;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountBalanceCreator implements Parcelable.Creator<AccountBalance> {

    @Override
    public AccountBalance createFromParcel(Parcel parcel) {
        return new AccountBalance(parcel);
    }

    @Override
    public AccountBalance[] newArray(int size) {
        return new AccountBalance[size];
    }
}
