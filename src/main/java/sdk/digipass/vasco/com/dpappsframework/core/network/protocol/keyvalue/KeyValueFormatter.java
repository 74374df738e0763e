/*
 * Serializes a parameter map into one line of key-value pairs. format walks the entries through
 * appendAll, appendEntry and appendKeyValue, writing the key-value separator inside each pair and
 * the parameter separator between pairs. It then stores the text for getFormattedRequest and
 * getBody. Subclasses can override the protected append steps to change how pairs or separators
 * are written.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.keyvalue;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkRequestFormatter;

public class KeyValueFormatter
implements DPNetworkRequestFormatter
{
    // *************************************************************************
    // Constants
    // *************************************************************************

    // Default separators for key-value parameters
    public static final String            DEFAULT_PARAMETERS_SEPARATOR    = XStrings.getAmpersandCopy();
    public static final String            DEFAULT_KEY_VALUE_SEPARATOR     = XStrings.getEqualsSignCopy();

    // *************************************************************************
    // Attributes
    // *************************************************************************
    private String                        formattedParameters;

    /**
     * Both separators are fixed to the XStrings defaults in this class.
     */
    private String                        networkParametersSeparator  = DEFAULT_PARAMETERS_SEPARATOR;
    private String                        networkKeyValueSeparator    = DEFAULT_KEY_VALUE_SEPARATOR;

    // *************************************************************************
    // Interface conformance
    // *************************************************************************

    @Override
    public String getFormattedRequest()
    {
        return formattedParameters;
    }

    // *************************************************************************
    // Protected Methods
    // *************************************************************************

    protected void appendSeparator(StringBuilder buffer)
    {
        // The parameter separator goes only before entries after the first. With separators S and
        // K, entries a→1 then b→2 give a K 1, then a K 1 S b K 2.
        if (buffer.length() != 0)
        {
            buffer.append(networkParametersSeparator);
        }
    }

    protected void appendEntry(StringBuilder buffer, Entry<String, Object> entry)
    {
        appendSeparator(buffer);
        appendKeyValue(buffer, entry);
    }

    protected void appendAll(StringBuilder buffer, Map<String, Object> networkParameters)
    {
        Set<Entry<String, Object>>                    entries;

        entries = networkParameters.entrySet();
        // Pairs appear in the map's entry iteration order, so a HashMap gives no fixed order while
        // a LinkedHashMap keeps insertion order.
        for (Entry<String, Object> entry : entries)
        {
            appendEntry(buffer, entry);
        }
    }

    // ----------------------------------------
    // DPNetworkRequestFormatter
    // ----------------------------------------
    @Override
    public void format(Map<String, Object> networkParams) throws DPAPPSFrameworkException
    {
        // Resetting first means a null or empty map gives an empty string and no earlier result
        // survives a new call. Before any call, the field is null.
        formattedParameters = "";

        if (networkParams != null && !networkParams.isEmpty())
        {
            StringBuilder        requestBuffer;

            requestBuffer = new StringBuilder();
            appendAll(requestBuffer, networkParams);
            formattedParameters = requestBuffer.toString();
        }
    }

    @Override
    public String getContentType()
    {
        return XStrings.getFormUrlEncodedType();
    }

    protected void appendKeyValue(
        StringBuilder buffer,
        Entry<String, Object> entry)
    {
        // Keys and values are inserted as their string forms, and a null value appears as the text
        // null.
        buffer.append(entry.getKey() + networkKeyValueSeparator + entry.getValue());
    }

    @Override
    public String getAcceptType()
    {
        return XStrings.getAnyMediaType();
    }

    @Override
    public String getBody()
    {
        return formattedParameters;
    }
}
