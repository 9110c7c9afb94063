/*
 * An OkClient that runs each request through OkClient as usual. When a listener is set, it then
 * passes the listener every header of the response, in the response's order, before returning the
 * response unchanged.
 */
package retrofit.client;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

/**
 * An OkClient that hands every header of every response to its listener.
 */
public class InterceptingOkClient extends OkClient {

    public interface OnHeaderReceived {
        void onHeader(Header header);
    }

    private OnHeaderReceived onHeaderReceived;

    public InterceptingOkClient(OkHttpClient client) {
        super(client);
    }

    public void setOnHeaderReceived(OnHeaderReceived onHeaderReceived) {
        this.onHeaderReceived = onHeaderReceived;
    }

    @Override
    public Response execute(Request request) throws IOException {
        Response response = super.execute(request);
        // With no listener set it behaves exactly like a plain OkClient.
        if (onHeaderReceived != null) {
            for (Header header : response.getHeaders()) {
                onHeaderReceived.onHeader(header);
            }
        }
        return response;
    }
}
