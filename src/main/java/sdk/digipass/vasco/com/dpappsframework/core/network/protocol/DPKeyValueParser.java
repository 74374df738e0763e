package sdk.digipass.vasco.com.dpappsframework.core.network.protocol;

/**
 * A parser of responses made of key-value pairs.
 */
public interface DPKeyValueParser extends DPNetworkParser {
}
