/*
 * Delivers finished network responses on the looper this handler was built with. Each message
 * carries a request and response pair, and the listener registered for that request in the
 * connection's shared map is taken out and given the response.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

class ConnectionHandler extends Handler {

    final DPNetworkConnection connection;

    ConnectionHandler(DPNetworkConnection connection, Looper looper) {

        super(looper);
        this.connection = connection;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        Pair<DPNetworkRequest,DPNetworkResponse> pair = (Pair<DPNetworkRequest,DPNetworkResponse>) msg.obj;
        // remove both looks up and unregisters the listener, so it fires at most once per request.
        // A request with no entry notifies nothing.
        DPNetworkRequestListener listener = connection.listeners.remove(pair.first);

        if (listener != null) {

            listener.onResponse(pair.second);
        }


    }


}
