/*
 * Turns a parameter map into a JSON object whose text serves as both the formatted request and the
 * body. It reports JSON content and accept types taken from XStrings.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.json;

import java.util.Map;

import org.json.JSONObject;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.DPNetworkRequestFormatter;

/*
 * Formats network parameters into json format.
 */
public class JSONFormatter
implements DPNetworkRequestFormatter
{
    /**
     * Stays null until format runs, so getFormattedRequest and getBody must only be called after
     * it.
     */
    private JSONObject formattedParams;

    @Override
    public String getFormattedRequest()
    {
        return formattedParams.toString();
    }

    @Override
    public void format(Map<String, Object> networkParams) throws DPAPPSFrameworkException
    {
        // A null map yields an empty object, so the body becomes {} rather than the text null.
        if (networkParams == null)
        {
            // Create an empty object instead of 'null' when requested.
            formattedParams = new JSONObject();

            return;
        }

        formattedParams = new JSONObject(networkParams);
    }

    @Override
    public String getContentType()
    {
        return XStrings.getApplicationJsonUtf8Type();
    }

    @Override
    public String getAcceptType()
    {
        return XStrings.getApplicationJsonType();
    }

    @Override
    public String getBody()
    {
        return formattedParams.toString();
    }

}
