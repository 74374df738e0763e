/*
 * Contract for turning a parameter map into request text, along with the content and accept types
 * to send with it.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol;

import java.util.Map;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public interface DPNetworkRequestFormatter
{
    void format(Map<String, Object> params) throws DPAPPSFrameworkException;

    String getFormattedRequest();
    String getContentType();
    String getAcceptType();
    String getBody();
}
