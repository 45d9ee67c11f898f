/*
 * Executes one HTTP request with a new DefaultHttpClient and reports the outcome to
 * HttpCallback.onResponse as either a body or an error string, never both.
 */
package app.auth;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpRequestRunnable implements Runnable {
    public final HttpUriRequest request;
    public final HttpCallback callback;

    public HttpRequestRunnable(HttpUriRequest httpUriRequest, HttpCallback httpCallback) {
        this.request = httpUriRequest;
        this.callback = httpCallback;
    }

    @Override
    public final void run() {
        HttpResponse response;
        int code;

        try {
            response = new DefaultHttpClient().execute(this.request);
            code = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.toString();
            ApiClient.logError();
            // A failed request still reaches the callback, as an error.
            this.callback.onResponse(null, e.toString());
            return;
        }

        try {
            // Only status 200 counts as success; a 404, for example, gives a null body and the
            // error "Error Code:404".
            if (code == 200) {
                this.callback.onResponse(EntityUtils.toString(response.getEntity()), null);
            } else {
                this.callback.onResponse(null, "Error Code:" + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            e.toString();
            ApiClient.logError();
        }
    }
}
