/*
 * Holds one parsed transaction, with its identifier, display strings and list of items, and can be
 * passed through an Android Parcel. The private Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. The copy constructor duplicates each item, so a copy shares no
 * item objects with its source.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.dp4mobile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Transaction implements Parcelable {

    /**
     * Parcelable requires this CREATOR; it rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Transaction> CREATOR = new TransactionCreator();

    private String identifier;
    private ArrayList<TransactionItem> transactionItems;
    private String name;
    private String validationResultMessage;
    private String validationResultConfirmationCode;
    private String protectionType;
    private String processingDate;
    private String status;
    private String riskStatus;

    public Transaction() {
    }

    /**
     * The read order must match the write order in writeToParcel; changing one without the other
     * shifts every later field. readList fills a new list, loading the items with
     * TransactionItem's class loader.
     */
    private Transaction(Parcel in){
        identifier = in.readString();
        name= in.readString();
        transactionItems = new ArrayList<TransactionItem>();
        in.readList(transactionItems, TransactionItem.class.getClassLoader());
        validationResultMessage= in.readString();
        validationResultConfirmationCode= in.readString();
        protectionType= in.readString();
        processingDate= in.readString();
        status= in.readString();
        riskStatus= in.readString();
    }

    // Copy constructor
    public Transaction(Transaction copy){
        // Strings are shared, while the items are copied through TransactionItem's copy
        // constructor. The source's item list must be non-null, and the parser always sets one.
        this.identifier = copy.identifier;
        this.name = copy.name;
        this.transactionItems = new ArrayList<TransactionItem>();
        for (TransactionItem ti : copy.transactionItems) {
            this.transactionItems.add(new TransactionItem(ti));
        }
        this.validationResultMessage = copy.validationResultMessage;
        this.validationResultConfirmationCode = copy.validationResultConfirmationCode;
        this.protectionType = copy.protectionType;
        this.processingDate = copy.processingDate;
        this.status = copy.status;
        this.riskStatus= copy.riskStatus;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    /**
     * Stores the given list reference, so later changes to that list show up in this transaction.
     */
    public void setTransactionItems(ArrayList<TransactionItem> transactionItems) {
        this.transactionItems = transactionItems;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setProcessingDate(String processingDate) {
        this.processingDate = processingDate;
    }
    public void setProtectionType(String protectionType) {
        this.protectionType = protectionType;
    }
    public void setRiskStatus(String riskStatus) {
        this.riskStatus = riskStatus;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    // Parcelable Methods:
    private static class TransactionCreator implements Creator<Transaction> {

        @Override
        public Transaction createFromParcel(Parcel parcel) {

            return new Transaction(parcel);
        }

        @Override
        public Transaction[] newArray(int size) {

            return new Transaction[size];
        }
    };

    @Override
    public int describeContents() {

        // Returns 0, which declares that the parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(identifier);
        parcel.writeString(name);
        parcel.writeList(transactionItems);
        parcel.writeString(validationResultMessage);
        parcel.writeString(validationResultConfirmationCode);
        parcel.writeString(protectionType);
        parcel.writeString(processingDate);
        parcel.writeString(status);
        parcel.writeString(riskStatus);
    }
}
