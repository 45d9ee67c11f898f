/*
 * Runs one of two background jobs, chosen by which constructor built the task. The two-argument
 * form builds the check that LifecycleTracker queues on each pause, and the one-argument form
 * builds the token fetch. input holds the LifecycleTracker in mode 0. In mode 1 it holds the
 * project number that onPreExecute reads from Prefs on the starting thread, before doInBackground
 * uses it. In mode 1 the fetched token reaches onPostExecute, which compares it with the stored
 * uninstall token and passes a new or changed one to TokenUtils.updateServerUninstallToken.
 */
package app.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public final class TokenTask extends AsyncTask {
    // 0: deferred background check after an activity pause, 1: GCM token fetch
    public final int mode;
    /**
     * Typed as Object because it holds a LifecycleTracker in mode 0 and a String in mode 1;
     * doInBackground casts it according to mode.
     */
    public Object input;
    public final WeakReference contextRef;

    public TokenTask(WeakReference contextRef) {
        super();
        mode = 1;
        this.contextRef = contextRef;
    }

    @Override
	public final Object doInBackground(final Object[] objects) {
        switch (this.mode) {
            case 0:

                try {
                    // The 500 ms wait lets a resume that follows the pause clear inBackground
                    // first, so a pause immediately followed by a resume is not reported as going
                    // to the background.
                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                    Logger.logException(ex);
                }
                final LifecycleTracker lifecycleTracker = (LifecycleTracker) this.input;
                final boolean hasResumed = lifecycleTracker.hasResumed;
                final WeakReference contextRef = this.contextRef;
                // Both flags must hold: hasResumed means a resume was tracked since the last
                // report, and inBackground means no resume came during the wait. Clearing
                // hasResumed lets the next resume call trackResume again.
                if (hasResumed && lifecycleTracker.inBackground) {
                    lifecycleTracker.hasResumed = false;
                    try {
                        lifecycleTracker.tracker.getClass();
                        AppsFlyerTracker.trackInBackground(contextRef);
                    } catch (Exception ex2) {
                        Logger.logException(ex2);
                        // Cancelling makes AsyncTask skip onPostExecute for this run.
                        this.cancel(true);
                    }
                }
                // The weak reference is cleared whether or not an event was sent.
                contextRef.clear();
                break;
            default:
                Object gcmToken = null;
                try {
                    final String str = (String) this.input;
                    // With no project number stored, no fetch is made and null is returned; any
                    // error thrown by the fetch also yields null.
                    if (str != null) {
                        gcmToken = TokenUtils.getGcmToken(this.contextRef, str);
                    }
                } catch (Throwable t) {
                    Logger.logException(t);
                }
                return gcmToken;
        }
        return null;
    }

    @Override
	public void onPostExecute(final Object o) {
        switch (this.mode) {
            case 1:
                final String s = (String) o;
                // Null and empty results, which every failed fetch produces, end the task without
                // contacting the server.
                if (!TextUtils.isEmpty((CharSequence) s)) {
                    final String string = Prefs.instance.getString("afUninstallToken");
                    final UninstallToken updateServerUninstallToken = new UninstallToken((String) s);
                    // With no stored token, the fresh one is sent as it is.
                    if (string == null) {
                        TokenUtils.updateServerUninstallToken((Context) this.contextRef.get(), updateServerUninstallToken);
                    } else {
                        final UninstallToken parse = UninstallToken.parse(string);
                        final long timestamp = updateServerUninstallToken.timestamp;
                        final String token = updateServerUninstallToken.token;
                        // only take over a different token that is more than 2 seconds newer
                        synchronized (parse.lock) {
                            // Example: a stored timestamp of 10000 and a new one of 11500 differ
                            // by 1500, which is at most 2000, so nothing is sent; a different
                            // token stamped 12500 would replace the stored values.
                            if (token == null || token.equals(parse.token) || timestamp - parse.timestamp <= 2000L) {
                                return;
                            }
                            // The parsed stored object, not the fresh one, is updated under its
                            // lock and then sent.
                            parse.timestamp = timestamp;
                            parse.token = token;
                        }
                        TokenUtils.updateServerUninstallToken((Context) this.contextRef.get(), parse);
                    }
                }
                break;
            default:
                super.onPostExecute(o);
                break;
        }
    }

    @Override
	public void onPreExecute() {
        switch (this.mode) {
            case 1:
                super.onPreExecute();
                this.input = Prefs.instance.getString("gcmProjectNumber");
                break;
            default:
                super.onPreExecute();
                break;
        }
    }

    public TokenTask(final LifecycleTracker lifecycleTracker, final WeakReference contextRef) {
        super();
        this.mode = 0;
        this.input = lifecycleTracker;
        this.contextRef = contextRef;
    }
}
