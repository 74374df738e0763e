/*
 * Turns key-value response text into a string map that callers query with hasParam and getParam.
 * parse never changes the receiving parser. It copies the receiver's separators and current
 * entries into a new instance and splits the raw text there with TextUtils, so the receiver works
 * as a reusable template and each result is independent.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.keyvalue;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.DPNetworkRequest;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPKeyValueParser;
import sdk.digipass.vasco.com.dpappsframework.core.utils.TextUtils;

/*
 * Parses a network response into a set of parameters.
 */
public class KeyValueParser
implements DPKeyValueParser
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

    private String                        networkParametersSeparator  = DEFAULT_PARAMETERS_SEPARATOR;
    private String                        networkKeyValueSeparator    = DEFAULT_KEY_VALUE_SEPARATOR;

    /**
     * A HashMap, so entries have no order and a repeated key keeps only the last value written.
     */
    private HashMap<String, String>       params;

    // *************************************************************************
    // Methods
    // *************************************************************************

    public KeyValueParser()
    {
        params = new HashMap<String, String>();
    }

    public KeyValueParser(KeyValueParser copy)
    {
        // Copies the map instead of sharing it, so adding entries to the new parser leaves the
        // source unchanged.
        params = new HashMap<String, String>(copy.params);
        this.networkParametersSeparator = copy.networkParametersSeparator;
        this.networkKeyValueSeparator = copy.networkKeyValueSeparator;
    }

    private void putParam(String name, String value)
    {
        params.put(name, value);
    }
    
    // ----------------------------------------
    // DPKeyValueParser
    // ----------------------------------------
    @Override
    public KeyValueParser parse(String rawData) throws DPAPPSFrameworkException
    {
        // Entries already held by this parser carry into the result, and any key in rawData
        // overwrites them. For example, a template holding x as 1 that parses text setting x to 2
        // yields x as 2.
        final KeyValueParser keyValueParser = new KeyValueParser(this);

        keyValueParser.parseParams(rawData);

        return keyValueParser;
    }

    public boolean hasParam(String name)
    {
        return params.containsKey(name);
    }

    /**
     * Returns null both for a missing key and for a key stored with null, so use hasParam to tell
     * them apart.
     */
    public String getParam(String name)
    {
        return params.get(name);
    }

    /**
     * Adds to the current entries rather than replacing them.
     */
    public void parseParams(String rawParams)
    throws DPAPPSFrameworkException
    {
        Map<String, String>        parsedParams;

        parsedParams = TextUtils.splitKeyValuePairs(rawParams, networkParametersSeparator, networkKeyValueSeparator);
        for (Entry<String, String> entry : parsedParams.entrySet())
        {
            putParam(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public DPNetworkRequest.Protocol getProtocol()
    {
        return DPNetworkRequest.Protocol.KEY_VALUE;
    }
}
