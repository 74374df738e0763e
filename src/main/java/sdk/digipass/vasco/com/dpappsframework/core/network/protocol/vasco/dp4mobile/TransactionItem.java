/*
 * Holds one display item and moves it through an Android Parcel: a value string, an index, an
 * alignment code, and bold, italic and hidden flags. writeToParcel and the Parcel constructor must
 * keep the same field order, because the parcel carries no field names. The copy constructor
 * duplicates all six fields, and the setters change single fields after construction.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.dp4mobile;

import android.os.Parcel;
import android.os.Parcelable;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

public class TransactionItem implements Parcelable {

    /**
     * Starts at -1, and align starts at 4, until a setter or a parcel sets them.
     */
    private int dtfIndex = -1;
    private String value;
    private int align = 4;
    private boolean bold = false;
    private boolean italic = false;
    private boolean hidden = false;

    public TransactionItem() {}

    public TransactionItem(TransactionItem other) {
        this.dtfIndex = other.dtfIndex;
        this.value = other.value;
        this.align = other.align;
        this.bold = other.bold;
        this.italic = other.italic;
        this.hidden = other.hidden;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setDtfIndex(int dtfIndex) { this.dtfIndex = dtfIndex; }

    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // align is not part of the formatted text.
        return String.format(XStrings.getValueFormat(), value, dtfIndex, hidden, bold, italic);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(dtfIndex);
        parcel.writeString(value);
        parcel.writeInt(align);
        // Each boolean travels as one byte, 1 or 0. The reader treats any nonzero byte as true.
        parcel.writeByte((byte)(bold ? 1 : 0));
        parcel.writeByte((byte)(italic ? 1 : 0));
        parcel.writeByte((byte)(hidden ? 1 : 0));
    }

    TransactionItem(Parcel parcel){
        dtfIndex = parcel.readInt();
        value = parcel.readString();
        align = parcel.readInt();
        // These reads must follow the write order exactly. Swapping two of them would silently
        // shift every later field.
        bold = parcel.readByte() != 0;
        italic = parcel.readByte() != 0;
        hidden = parcel.readByte() != 0;
    }

    public static final Creator<TransactionItem> CREATOR = new TransactionItemCreator();
}
