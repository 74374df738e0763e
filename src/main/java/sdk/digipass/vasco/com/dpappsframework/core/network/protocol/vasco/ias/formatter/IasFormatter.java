/*
 * Base JSON formatter for the IAS protocol. It holds the version and gateway id key names that
 * each IAS formatter subclass here inherits, and a private holder class fetches both from
 * XStrings.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.ias.formatter;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.json.JSONFormatter;

public class IasFormatter extends JSONFormatter {

    protected String versionKey = FormatterKeys.VERSION_KEY;
    protected String digipassGatewayIdKey = FormatterKeys.DIGIPASS_GATEWAY_ID_KEY;

    private static class FormatterKeys {
        public static final String VERSION_KEY = XStrings.getVersion();
        public static final String DIGIPASS_GATEWAY_ID_KEY = XStrings.getDpGatewayId();
    }
}
