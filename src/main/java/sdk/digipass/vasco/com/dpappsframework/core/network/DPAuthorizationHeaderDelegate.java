package sdk.digipass.vasco.com.dpappsframework.core.network;

/**
 * Supplies the value of a request's Authorization header; a null or empty value sends none.
 */
public interface DPAuthorizationHeaderDelegate {

    String getAuthorizationHeader();
}
