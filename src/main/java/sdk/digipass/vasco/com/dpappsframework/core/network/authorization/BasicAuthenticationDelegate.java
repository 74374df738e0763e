/*
 * Builds a Basic authentication header value from a user name and password fixed at construction.
 * getAuthorizationHeader merges the two through a credentials format string, Base64-encodes the
 * bytes of the result in the charset XStrings names, and places the encoded text into a header
 * format string. Both format strings come from XStrings, and subclasses can override the two
 * protected steps.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.authorization;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.DPAuthorizationHeaderDelegate;

/*
 * Implements the basic authentication.
 */
public class BasicAuthenticationDelegate
implements DPAuthorizationHeaderDelegate
{
    private String userName;
    private String password;

    /**
     * @param userName the user name of the credentials
     * @param password the password of the credentials
     */
    public BasicAuthenticationDelegate(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Encodes with NO_WRAP so the output has no line breaks, which would otherwise split the
     * header value. If the charset name is not supported, the result is an empty string rather
     * than an exception.
     */
    private String encodeBase64(String src)
    {
        try
        {
            byte[]                  srcBuffer;
            String                  encodedSource;

            srcBuffer       = src.getBytes(XStrings.getUtf8CharsetName());
            encodedSource   = Base64.encodeToString(srcBuffer, Base64.NO_WRAP);

            return encodedSource;
        }
        catch (UnsupportedEncodingException e)
        {
            return "";
        }
    }

    @Override
    public String getAuthorizationHeader()
    {
        String                  basicAuthCredentials;
        String                  encodedBasicAuthCredentials;

        basicAuthCredentials            = buildCredentials();
        encodedBasicAuthCredentials     = encodeBase64(basicAuthCredentials);

        return formatHeader(encodedBasicAuthCredentials);
    }

    protected String formatHeader(String encodedBasicAuthCredentials)
    {
        return String.format(XStrings.getBasicAuthFormat(), encodedBasicAuthCredentials);
    }

    /**
     * The format receives userName and then password, in that order, as its two arguments.
     */
    protected String buildCredentials()
    {
        String                  basicAuthCredentialsFormat;
        String                  basicAuthCredentials;

        basicAuthCredentialsFormat = XStrings.getCredentialsFormat();
        basicAuthCredentials = String.format(basicAuthCredentialsFormat, userName, password);

        return basicAuthCredentials;
    }
}
