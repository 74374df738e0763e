package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.dp4mobile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for TransactionItem. Reading is handed to TransactionItem's Parcel constructor.
 */
final class TransactionItemCreator implements Parcelable.Creator<TransactionItem> {

    @Override
    public TransactionItem createFromParcel(Parcel parcel) {
        return new TransactionItem(parcel);
    }

    @Override
    public TransactionItem[] newArray(int size) {
        return new TransactionItem[size];
    }
}
