/*
 * Carries a balance amount, currency, user name and login as an Android Parcelable so it can be
 * passed between components.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.dp4mobile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents an account balance.
 *
 */
public class AccountBalance
implements Parcelable
{
    private double  balanceValue;
    private String currencyUnit;
    private String userName;
    private String userLogin;

    public AccountBalance() { }

    public void setBalanceValue(double balanceValue)
    {
        this.balanceValue = balanceValue;
    }

    public void setCurrencyUnit(String currencyUnit)
    {
        this.currencyUnit = currencyUnit;
    }

    public static final Parcelable.Creator<AccountBalance> CREATOR = new AccountBalanceCreator();


    AccountBalance(Parcel source)
    {
        // Reads fields in the exact order writeToParcel writes them: a double, then three strings.
        // Reordering either side alone shifts every later field.
        balanceValue = source.readDouble();
        currencyUnit = source.readString();
        userName     = source.readString();
        userLogin    = source.readString();
    }

    @Override
    public int describeContents()
    {
        // Zero flags no file descriptors or other special objects in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(balanceValue);
        dest.writeString(currencyUnit);
        dest.writeString(userName);
        dest.writeString(userLogin);
    }

}
