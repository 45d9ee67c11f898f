/*
 * Detects when the app goes to the background and reports resume and background events through
 * AppsFlyerTracker, acting as an activity lifecycle callback. Each pause sets inBackground and
 * queues a mode-0 TokenTask on the HttpCallback executor. That task waits, then reads and may
 * reset the same flags from another thread, so both fields are shared with it. hasResumed makes
 * only the first resume after a reported background call trackResume.
 */
package app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;

import concurrent.HttpCallback;
import tracking.AppsFlyerTracker;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static LifecycleTracker instance;
    /**
     * True from a pause until the next resume; the delayed TokenTask reads it to see whether a
     * resume came during its wait.
     */
    public boolean inBackground;
    /**
     * Set by the first resume that gets tracked; it is cleared only by a TokenTask that reports
     * the app as in the background.
     */
    public boolean hasResumed;
    public AppsFlyerTracker tracker;

    @Override
	public final void onActivityCreated(final Activity activity, final Bundle bundle) {
    }

    @Override
	public final void onActivityDestroyed(final Activity activity) {
    }

    @Override
	public final void onActivityPaused(final Activity activity) {
        this.inBackground = true;
        final AsyncTask task = new TokenTask(this, new WeakReference(activity.getApplicationContext()));
        final Executor singleThreadedExecutor = HttpCallback.getInstance().getExecutor();
        try {
            // A rejected or failing submission is only logged, so that pause is never reported as
            // a background event.
            task.executeOnExecutor(singleThreadedExecutor, new Void[0]);
        } catch (RejectedExecutionException ex) {
            Logger.logException(ex);
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    @Override
	public final void onActivityResumed(final Activity activity) {
        this.inBackground = false;
        // The old value is read before the flag is set, so a pause followed by a resume within the
        // task's wait sends no second trackResume.
        final boolean hasResumed = this.hasResumed;
        this.hasResumed = true;
        if (hasResumed) {
            return;
        }
        try {
            // getClass throws NullPointerException when tracker is unset; the catch logs it and
            // trackResume is skipped.
            this.tracker.getClass();
            AppsFlyerTracker.trackResume(activity);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
	public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
    }

    @Override
	public final void onActivityStarted(final Activity activity) {
    }

    @Override
	public final void onActivityStopped(final Activity activity) {
    }
}
