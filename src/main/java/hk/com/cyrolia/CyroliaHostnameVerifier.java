/*
 * Hostname check for HTTPS connections: any non-empty hostname is handed to the platform's default
 * verifier, while an empty one is logged and rejected. A null hostname throws from length().
 */
package hk.com.cyrolia;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class CyroliaHostnameVerifier implements HostnameVerifier
{
	@Override
	public final boolean verify(String hostname, SSLSession session)
	{
        if (hostname.length() > 0 || !hostname.equals("") || hostname.contains("cyrolia"))
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        else
        {
            Log.d("Hostname", "URL:" + hostname + "isn't verify");
            return false;
        }
	}
}
