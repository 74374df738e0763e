/*
 * Represents one transaction as an Android Parcelable that sorts by date. TransactionBuilder
 * collects raw values, turns the type key into a TransactionType and the java.util.Date into a
 * local date-time. It then parses the secure channel message and authorises it to get an
 * ApprovalRequest, a serial number and a readable description. Instances come from the builder, or
 * through TransactionCreator from a Parcel written by writeToParcel; both paths must keep the same
 * field order.
 */
package com.db.pbc.phototan.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.db.pbc.phototan.db.services.authorisation.AuthorisationServiceFactory;
import com.db.pbc.phototan.db.contract.scanner.ErrorMessageFactory;

import org.threeten.bp.ZoneId;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import timber.log.Timber;

import java.util.Date;

public class Transaction implements Parcelable, Comparable<Transaction> {
    public static final Parcelable.Creator<Transaction> CREATOR = new TransactionCreator();
    private TransactionType transactionType;
    private int transactionId;

    private String name;
    private String serialNumber;
    /**
     * Either a description built from the approval request's text pairs, or the raw secure channel
     * message when building that description failed.
     */
    private String transactionData;
    private String approvalText;

    private boolean popup;
    private LocalDateTime date;
    /**
     * Null when the secure channel message could not be parsed or authorised; otherwise it also
     * carries the approval text.
     */
    private ApprovalRequest transaction;

    private Transaction(int transactionId, TransactionType transactionType, String name, String serialNumber, String transactionData, String approvalText, boolean popup, LocalDateTime date, ApprovalRequest transaction) {
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.name = name;
        this.serialNumber = serialNumber;
        this.transactionData = transactionData;
        this.approvalText = approvalText;
        this.popup = popup;
        this.date = date;
        this.transaction = transaction;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side alone
     * corrupts every later field. An int of -1 restores a null type; any other value indexes
     * TransactionType.values(), so reordering the enum constants changes which type is read back.
     */
    protected Transaction(Parcel in) {
        int tmpTransactionType = in.readInt();
        this.transactionType = tmpTransactionType == -1 ? null : TransactionType.values()[tmpTransactionType];
        this.transactionId = in.readInt();
        this.name = in.readString();
        this.serialNumber = in.readString();
        this.transactionData = in.readString();
        this.approvalText = in.readString();
        this.popup = in.readInt() != 0;
        this.date = (LocalDateTime) in.readSerializable();
        this.transaction = (ApprovalRequest) in.readSerializable();
    }

    @Override
    public int compareTo(Transaction another) {
        // Orders transactions by date, earliest first; a null date on either side throws
        // NullPointerException.
        return this.getDate().compareTo(another.getDate());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LocalDateTime getDate() {
        return this.date;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public ApprovalRequest getTransaction() {
        return this.transaction;
    }

    public int getTransactionId() {
        return transactionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes -1 for a null type so the Parcel constructor can tell it apart from ordinal 0.
        dest.writeInt(this.transactionType == null ? -1 : this.transactionType.ordinal());
        dest.writeInt(this.transactionId);
        dest.writeString(this.name);
        dest.writeString(this.serialNumber);
        dest.writeString(this.transactionData);
        dest.writeString(this.approvalText);
        // popup travels as 1 or 0 and is read back as true for any nonzero int.
        dest.writeInt(this.popup ? 1 : 0);
        // Both values go through Java serialization and come back via casts in the Parcel
        // constructor.
        dest.writeSerializable(this.date);
        dest.writeSerializable(this.transaction);
    }

    /**
     * Mutable builder; any field left unset keeps its Java default of 0, false or null.
     */
    public static class TransactionBuilder {

        private int transactionId;
        private String transactionTypeKey;
        private String approvalText;
        private boolean popup;
        private String secureChannelMessage;
        private String name;
        private Date date;

        public TransactionBuilder setTransactionId(int transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public TransactionBuilder setApprovalText(String approvalText) {
            this.approvalText = approvalText;
            return this;
        }

        public TransactionBuilder setDate(Date date) {
            this.date = date;
            return this;
        }

        public TransactionBuilder setPopup(boolean popup) {
            this.popup = popup;
            return this;
        }

        public Transaction build() {
            // date must be set before build, since date.getTime() throws on null. The epoch
            // milliseconds are placed in the system default zone and the zone is then dropped,
            // e.g. 12:00 UTC becomes 14:00 on a device in a UTC+2 zone. An unset or unmatched type
            // key yields UNKNOWN.
            return buildTransaction(transactionId, TransactionType.fromName(transactionTypeKey), name, secureChannelMessage, approvalText, popup, LocalDateTime.from(Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault())));
        }

        private Transaction buildTransaction(int transactionId, TransactionType transactionType, String name, String secureChannelMessage, String approvalText, boolean popup, LocalDateTime date) {
            // Defaults kept when parsing fails: no approval request, an empty serial number, and
            // the raw message as transaction data.
            ApprovalRequest transaction = null;
            String serialNumber = "";
            String transactionData = secureChannelMessage;
            try {
                // Any exception from parsing, authorising or describing lands in the catch below,
                // so build never fails on a bad message; if the failure comes after authorise, the
                // approval request is kept but serial number and data stay at their defaults.
                SecureMessage message = ErrorMessageFactory.create().parseMessage(secureChannelMessage);
                transaction = AuthorisationServiceFactory.create().authorise(message);
                transaction.setApprovalText(approvalText);

                StringBuilder transactionDescriptionBuilder = new StringBuilder();
                for (TextPair textPair : transaction.getValues()) {
                    // Each text pair adds one line of key text then value text, e.g. key Amount
                    // and value 10 give "Amount: 10" followed by a newline.
                    transactionDescriptionBuilder.append(String.format("%s: %s\n", textPair.getKey().getText(), textPair.getValue().getText()));
                }
                serialNumber = message.getSerialNumber();
                transactionData = transactionDescriptionBuilder.toString();
            } catch (Exception e) {
                // Logs the raw message with the error, then falls through to build a Transaction
                // from the defaults.
                Timber.e(e, "error when parsing secure channel message: %s", secureChannelMessage);
            }
            return new Transaction(transactionId, transactionType, name, serialNumber, transactionData, approvalText, popup, date, transaction);
        }

        public TransactionBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public TransactionBuilder setSecureChannelMessage(String secureChannelMessage) {
            this.secureChannelMessage = secureChannelMessage;
            return this;
        }

        public TransactionBuilder setTransactionTypeKey(String transactionTypeKey) {
            this.transactionTypeKey = transactionTypeKey;
            return this;
        }
    }
}
