/*
 * Holds one request header as an immutable name and value, fixed when it is built and read through
 * two getters.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network;

/**
 * A header sent with a request.
 */
public class DPNetworkHeader {

    private final String name;
    private final String value;

    public DPNetworkHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
