package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.json;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.network.DPNetworkRequest;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPJSONParser;

/*
 * Parses a JSON object delivered from server as a string.
 */
public class JSONParser
implements DPJSONParser
{
    // *************************************************************************
    // Properties
    // *************************************************************************

    private JSONObject  parsedJSON;

    // *************************************************************************
    // Private methods
    // *************************************************************************

    /**
     * Creates a new parser and copies this parser's state into it.
     * @return
     *  A new parser instance.
     */
    protected JSONParser copyParser()
    {
        // The new parser receives only what copyTo copies. parsedJSON is left out, because parse
        // overwrites it right after.
        JSONParser                copy;

        copy = new JSONParser();

        copyTo(copy);

        return copy;
    }
    
    // *************************************************************************
    // Interface Conformance
    // *************************************************************************

    // ----------------------------------------
    // DPJSONParser
    // ----------------------------------------
    @Override
    public JSONParser parse(String rawData)
    throws DPAPPSFrameworkException
    {
        JSONParser                parser;

        // Parsing into a copy leaves this parser unchanged. If rawData is invalid, the exception
        // escapes and no parser is returned.
        parser = copyParser();

        parser.parseInput(rawData);

        return parser;
    }

    /**
     * Hook for subclasses that carry extra fields. The base class has nothing to copy.
     */
    protected void copyTo(JSONParser copy)
    {
    }

    /**
     * Initializes the JSON parser with the raw input.
     * @param rawInput
     *  Raw input parameters to initialize the parser.
     * @throws DPAPPSFrameworkException
     *  Signals exceptional cases.
     */
    public void parseInput(String rawInput)
    throws DPAPPSFrameworkException
    {
        try
        {
            // The text must be a single JSON object; a top-level array such as "[1]" throws
            // JSONException.
            parsedJSON = new JSONObject(rawInput);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Wrapped with the original exception as its cause, so callers handle one exception
            // type.
            throw new DPAPPSFrameworkException(-14807, e);
        }
    }

    @Override
    public DPNetworkRequest.Protocol getProtocol()
    {
        return DPNetworkRequest.Protocol.JSON;
    }
}
