/*
 * Fetches the device's advertising id through Google Play services on the AsyncTask worker thread
 * and hands it to onPostExecute. A missing or repairable Play services, an I/O failure and any
 * other Exception are each logged through ApiClient.logError and turned into a null id.
 */
package app.auth;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import org.cocos2dx.cpp.AppActivity;

public final class AdvertisingIdTask extends AsyncTask {
    public final AppActivity activity;

    public AdvertisingIdTask(AppActivity appActivity) {
        this.activity = appActivity;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String id;
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(this.activity).getId();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.toString();
            ApiClient.logError();
            id = null;
        } catch (GooglePlayServicesRepairableException e) {
            e.toString();
            ApiClient.logError();
            id = null;
        } catch (IOException e) {
            e.toString();
            ApiClient.logError();
            id = null;
        } catch (Exception e) {
            e.toString();
            ApiClient.logError();
            id = null;
        }
        // A null id becomes an empty string, so onPostExecute never receives null.
        return id == null ? "" : id;
    }

    @Override
    public final void onPostExecute(Object adId) {
        ApiClient.INSTANCE.getClass();
    }
}
