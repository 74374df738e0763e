/*
 * Base JSON parser for IAS responses, holding the error code and error message key names read from
 * XStrings.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.ias.parser;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.network.protocol.json.JSONParser;

public class IasParser extends JSONParser {

    protected String errorCodeKey = ParserKeys.ERROR_CODE_KEY;
    protected String errorMessageKey = ParserKeys.ERROR_MESSAGE_KEY;

    @Override
    protected IasParser copyParser() {
        IasParser copy = new IasParser();
        this.copyInto(copy);
        return copy;
    }

    /**
     * Hands the copy to JSONParser.copyTo first, then copies the two error key names. Changes made
     * to them on this instance therefore carry over to the copy.
     */
    protected void copyInto(IasParser other) {
        super.copyTo(other);
        other.errorCodeKey = this.errorCodeKey;
        other.errorMessageKey = this.errorMessageKey;
    }

    private static class ParserKeys {
        public static final String ERROR_CODE_KEY = XStrings.getErrorCode();
        public static final String ERROR_MESSAGE_KEY = XStrings.getErrorMessage();
    }
}
