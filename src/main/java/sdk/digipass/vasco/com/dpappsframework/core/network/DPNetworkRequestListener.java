package sdk.digipass.vasco.com.dpappsframework.core.network;

/**
 * Receives the response of a request, on the thread of the connection's looper.
 */
public interface DPNetworkRequestListener {

    void onResponse(DPNetworkResponse response);
}
