/*
 * One Runnable type serves many unrelated tasks. The int kind set at construction selects a branch
 * of run, and the Object field holds that branch's target, which the branch casts. The branches
 * defer a back press, publish a pending lifecycle value, delegate constrained work, handle billing
 * timeouts and disconnects, redraw a drawable, auto-scroll a popup list, clear a pending click,
 * hide a toolbar overflow menu, upload queued metrics and refresh a table-invalidation tracker.
 * For that last task, d checks state and takes the lock, and a reads and clears the invalidated
 * table ids. A target that does not match its kind fails with ClassCastException.
 */
package androidx.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.s_2;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import ads.identity.AttributionStore;

import billing.BillingConnection;
import billing.BillingResults;
import billing.PendingRequest;
import billing.ProductQueryResult;

import callbacks.HttpCallback;

import collection.SafeMap;
import collection.SafeMapIterator;

import com.zensavio.gpublib.AppBillingManager;
import com.zensavio.gpublib.BillingCallback;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzca;
import com.google.android.gms.internal.play_billing.zzjs;
import com.google.common.util.concurrent.ListenableFuture;

import constraints.ConstraintTracker;

import drawables.AnimatedDrawable;

import listeners.StartWorkListener;

import logging.TrackerLog;

import net.HttpSender;

import queries.RawQuery;

import scrolling.AutoScroller;
import scrolling.ScrollAnimator;

import sqlite.DatabaseHandle;

import storage.ChangeTracker;
import storage.ObserverEntry;
import storage.TrackedDatabase;

import streams.SourceFlow;

import trackerconfig.TrackerContext;

import tracking.MetricsReporter;

import viewsupport.ViewReflection;

import widgets.OverflowPresenter;
import widgets.PopupListView;
import widgets.StringUtil;

import workdata.WorkRecord;

import workruntime.WorkRuntime;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.json.JSONArray;
import org.json.JSONObject;

public final class e_2 implements Runnable {

    /**
     * Selects the branch of run: values 0 to 11 each have their own case, and any other value runs
     * the metrics upload.
     */
    public final int a;

    public final Object b_3;

    /**
     * Builds the billing-timeout task, kind 3, over the given connection.
     */
    public e_2(BillingConnection connection, BillingCallback callback) {
        this.a = 3;
        this.b_3 = connection;
    }

    public e_2(Object target, int kind) {
        this.a = kind;
        this.b_3 = target;
    }

    /**
     * Builds a kind 6 task over the flow, whatever kind is passed.
     */
    public e_2(SourceFlow flow, int kind) {
        this.a = 6;
        this.b_3 = flow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                // Runs the activity's base back-press handling. If that throws
                // IllegalStateException because state was already saved, the press is dropped. Any
                // other IllegalStateException is rethrown.
                try {
                    i_2.access$001((i_2) this.b_3);
                    return;
                } catch (IllegalStateException e2) {
                    if (!TextUtils.equals(e2.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e2;
                    }
                    return;
                }
            case 1:
                s_2 holder = (s_2) this.b_3;
                Object pendingValue;
                // Takes the pending value and resets the field to the marker s_2.k under the
                // holder's lock, so a second run reads the marker rather than the same value.
                // Delivery happens outside the lock.
                synchronized (holder.a) {
                    pendingValue = holder.f;
                    holder.f = s_2.k;
                }
                holder.e(pendingValue);
                return;
            case 2:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.b_3;
                // Reads the delegate worker's class name from the input data. A missing or empty
                // name, a factory that returns no delegate, or no stored work record each
                // completes the future with a j_2 result. The k_2 result is used wherever the log
                // asks for a retry.
                String className = constraintTrackingWorker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                if (TextUtils.isEmpty(className)) {
                    androidx.work.n_2.c().b(ConstraintTrackingWorker.f, "No worker to delegate to.");
                    constraintTrackingWorker.d.h(new androidx.work.j_2());
                    return;
                }
                if ((constraintTrackingWorker.e = constraintTrackingWorker.getWorkerFactory().a(constraintTrackingWorker.getApplicationContext(), className, constraintTrackingWorker.a)) == null) {
                    androidx.work.n_2.c().a(ConstraintTrackingWorker.f, "No worker to delegate to.");
                    constraintTrackingWorker.d.h(new androidx.work.j_2());
                    return;
                }
                WorkRecord workRecord = WorkRuntime.getInstance(constraintTrackingWorker.getApplicationContext()).database.workRecordDao().findRecord(constraintTrackingWorker.getId().toString());
                if (workRecord == null) {
                    constraintTrackingWorker.d.h(new androidx.work.j_2());
                    return;
                }
                // Tracks only this worker's record. If its constraints are not met, the delegate
                // is never started and the future completes with k_2, so the work is retried.
                ConstraintTracker constraintTracker = new ConstraintTracker(constraintTrackingWorker.getApplicationContext(), constraintTrackingWorker.getTaskExecutor(), constraintTrackingWorker);
                constraintTracker.replace((Collection) Collections.singletonList(workRecord));
                if (!constraintTracker.areConstraintsMet(constraintTrackingWorker.getId().toString())) {
                    androidx.work.n_2.c().a(ConstraintTrackingWorker.f, StringUtil.concatThree("Constraints not met for delegate ", className, ". Requesting retry."));
                    constraintTrackingWorker.d.h(new androidx.work.k_2());
                    return;
                }
                androidx.work.n_2.c().a(ConstraintTrackingWorker.f, StringUtil.concat("Constraints met for delegate ", className));
                try {
                    // StartWorkListener watches the delegate's future on the background executor.
                    // If startWork throws, flag c, read under lock b, chooses a retry (k_2) when
                    // it is set and the j_2 result otherwise.
                    final ListenableFuture startWork = constraintTrackingWorker.e.startWork();
                    StartWorkListener listener = new StartWorkListener(0, constraintTrackingWorker, startWork);
                    startWork.addListener(listener, constraintTrackingWorker.getBackgroundExecutor());
                    return;
                } catch (Throwable th) {
                    androidx.work.n_2 logger = androidx.work.n_2.c();
                    String tag = ConstraintTrackingWorker.f;
                    logger.a(tag, StringUtil.concatThree("Delegated worker ", className, " threw exception in startWork."), th);
                    synchronized (constraintTrackingWorker.b) {
                        if (constraintTrackingWorker.c) {
                            androidx.work.n_2.c().a(tag, "Constraints were unmet, Retrying.");
                            constraintTrackingWorker.d.h(new androidx.work.k_2());
                        } else {
                            constraintTrackingWorker.d.h(new androidx.work.j_2());
                        }
                    }
                    return;
                }
            case 3:
                // Timeout path: logs failure code 7 with the async-timeout reason, then reports
                // SERVICE_TIMEOUT to the billing manager with a product result built from two
                // zzca.zzk() lists.
                final BillingConnection connection = (BillingConnection) this.b_3;
                connection.logFailure(7, zzjs.EXECUTE_ASYNC_TIMEOUT, BillingResults.SERVICE_TIMEOUT);
                AppBillingManager.onSkuDetailsResponse(BillingResults.SERVICE_TIMEOUT, new ProductQueryResult(zzca.zzk(), zzca.zzk()));
                return;
            case 4:
                HttpCallback httpCallback = (HttpCallback) this.b_3;
                // Tells the connection's state listener about the disconnect. Any Throwable from
                // the listener is logged rather than thrown, so the thread that runs this task
                // keeps going.
                try {
                    ((BillingConnection) httpCallback.client).stateListener.onBillingServiceDisconnected();
                    return;
                } catch (Throwable th2) {
                    zzc.zzo("BillingClient", "Exception calling onBillingServiceDisconnected.", th2);
                    return;
                }
            case 5:
                PendingRequest pendingRequest = (PendingRequest) this.b_3;
                BillingConnection requestConnection = pendingRequest.connection;
                // On a request timeout, sets the connection state to 0, reports SERVICE_TIMEOUT
                // through the request's callback, then completes the request with the same result,
                // in that order.
                requestConnection.setState(0);
                requestConnection.notifyFailure(pendingRequest.callback, zzjs.EXECUTE_ASYNC_TIMEOUT, BillingResults.SERVICE_TIMEOUT);
                pendingRequest.complete(BillingResults.SERVICE_TIMEOUT);
                return;
            case 6:
                Object holdState = ((SourceFlow) this.b_3).value;
                return;
            case 7:
                d();
                return;
            case 8:
                // Forces a drawable update, then requests a redraw.
                AnimatedDrawable drawable = (AnimatedDrawable) this.b_3;
                drawable.update(true);
                drawable.invalidateSelf();
                return;
            case 9:
                AutoScroller autoScroller = (AutoScroller) this.b_3;
                PopupListView targetView = autoScroller.target;
                ScrollAnimator scroller = autoScroller.scroller;
                // Each pass scrolls once and reposts this runnable for the next animation frame.
                // Setting animating to false ends the chain.
                if (autoScroller.animating) {
                    // A reset restarts the ramp: start time and last time become now, stopTime -1
                    // marks that no stop is pending, and stopValue goes back to 0.5.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        long startTime = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.lastTime = startTime;
                        scroller.stopValue = 0.5f;
                    }
                    // Stops when a stop is pending and its ramp-down time has passed, or when
                    // shouldAnimate returns false.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                    } else {
                        // Sends the list one ACTION_CANCEL event (action 3) stamped with the
                        // current time, so the list's own touch handling is cancelled.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent motionEventObtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(motionEventObtain);
                            motionEventObtain.recycle();
                        }
                        // A lastTime of 0 means the ramp was never started, so there is no elapsed
                        // time to measure from.
                        if (scroller.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float fraction = scroller.valueAt(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scroller.lastTime;
                        scroller.lastTime = currentAnimationTimeMillis;
                        // Scales the elapsed time by 4f - 4f², which is 4f(1-f): it peaks at 1
                        // when f is 0.5 and is 0 when f is 0 or 1. That is then multiplied by
                        // speed. Example: 16 ms elapsed, f 0.5 and speed 2 give 16 × 1 × 2 = 32
                        // pixels. The int cast truncates toward zero.
                        int delta = (int) (elapsed * (fraction * 4.0f + -4.0f * fraction * fraction) * scroller.speed);
                        autoScroller.listView.scrollListBy(delta);
                        Field field = ViewReflection.cachedField;
                        targetView.postOnAnimation(this);
                    }
                }
                return;
            case 10:
                PopupListView popupListView = (PopupListView) this.b_3;
                // Drops the pending click reference and refreshes the drawable state.
                popupListView.pendingClick = null;
                popupListView.drawableStateChanged();
                return;
            case 11:
                // Hides the overflow menu only when both the menu view and its presenter exist;
                // otherwise it does nothing.
                ActionMenuView actionMenuView = ((Toolbar) this.b_3).a;
                if (actionMenuView != null) {
                    OverflowPresenter presenter = actionMenuView.y;
                    if (presenter != null) {
                        presenter.hideMenu();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Metrics upload. sendInProgress lets only one upload run at a time, and a run
                // that finds it already set returns at once. Both flags are cleared after the send
                // attempt.
                MetricsReporter reporter = (MetricsReporter) ((AttributionStore) this.b_3).state;
                if (reporter.sendInProgress.compareAndSet(false, true)) {
                    // Retry taking fileLock, waiting on its monitor between tries until the holder
                    // calls notify. The lock is read again under the monitor, so a release made
                    // since the failed try is not waited for.
                    while (!reporter.fileLock.compareAndSet(false, true)) {
                        try {
                            synchronized (reporter.fileLock) {
                                if (reporter.fileLock.get()) {
                                    reporter.fileLock.wait();
                                }
                            }
                        } catch (Exception unused) {
                            TrackerLog.debug("[InMobi]-[AdTracker]-4.5.5", "Unable to get lock for reading file before sending metric data");
                            return;
                        }
                    }
                    try {
                        TrackerLog.debug("[InMobi]-[AdTracker]-4.5.5", "Sending " + reporter.eventCount + " events to server..");
                        // If reading the stored events fails, "null," is used instead, so the
                        // upload still carries one element.
                        String payload;
                        try {
                            payload = android.support.v4.media.session.a_2.n(TrackerContext.appContext, reporter.fileName);
                        } catch (Exception unused2) {
                            TrackerLog.debug("[InMobi]-[AdTracker]-4.5.5", "Unable to read metric info.");
                            payload = "null,";
                        }
                        JSONObject jSONObject = new JSONObject(TrackerContext.serialize(AttributionStore.getDefaults().encryptParams(null)));
                        Calendar calendar = Calendar.getInstance();
                        // tz is the calendar's zone offset in milliseconds (field 15,
                        // ZONE_OFFSET), and ts is the current time in milliseconds.
                        jSONObject.put("tz", calendar.get(15));
                        jSONObject.put("ts", calendar.getTimeInMillis());
                        jSONObject.put("product", reporter.product);
                        // The stored text ends with a separator comma, so dropping the last
                        // character and adding brackets gives a JSON array. Example: "1,2,"
                        // becomes "[1,2]", and the fallback "null," becomes "[null]". An empty
                        // string makes substring throw, which is caught below as a send failure.
                        jSONObject.put("payload", new JSONArray("[" + payload.substring(0, payload.length() - 1) + "]"));
                        String string = jSONObject.toString();
                        String url = reporter.config.url;
                        TrackerLog.debug("[InMobi]-[AdTracker]-4.5.5", "sending " + string + " to url :" + url);
                        HttpSender.post(url, string);
                        StringBuilder sb = new StringBuilder();
                        sb.append("data sent successfully to url :");
                        sb.append(url);
                        TrackerLog.debug("[InMobi]-[AdTracker]-4.5.5", sb.toString());
                        // Runs only after a successful post: empties the event file, resets the
                        // count, records lastSendTime in seconds and persists. If an I/O failure
                        // happens here it is logged, and the count is left as it was.
                        try {
                            android.support.v4.media.session.a_2.t(TrackerContext.appContext, reporter.fileName, "", false);
                            reporter.eventCount = 0L;
                            reporter.lastSendTime = System.currentTimeMillis() / 1000L;
                            reporter.persist();
                        } catch (IOException e4) {
                            TrackerLog.error("[InMobi]-[AdTracker]-4.5.5", "Someting went wrong while saving metrics log to persistent storage", e4);
                        }
                    } catch (Exception unused3) {
                        TrackerLog.debug("[InMobi]-[AdTracker]-4.5.5", "Unable to send data");
                    }
                    // Releases the file lock and wakes one thread waiting on its monitor in the
                    // loop above.
                    reporter.fileLock.set(false);
                    try {
                        synchronized (reporter.fileLock) {
                            reporter.fileLock.notify();
                        }
                    } catch (Exception unused4) {
                        TrackerLog.debug("[InMobi]-[AdTracker]-4.5.5", "Unable to lock file.");
                    }
                    reporter.sendInProgress.set(false);
                }
                return;
        }
    }

    /**
     * Refreshes invalidation state while holding the read lock of the database's closeLock.
     * Returns early when the tracker is not ready, when no refresh is pending, or when a
     * transaction is open. The pending flag is cleared atomically, so one request is handled once.
     * With write-ahead logging, the read-and-clear in a runs inside its own transaction.
     * IllegalStateException and SQLiteException are logged rather than thrown, and the lock is
     * always released.
     */
    private final void d() {
        ChangeTracker tracker = (ChangeTracker) this.b_3;
        Lock lock = tracker.database.closeLock.readLock();
        Set invalidatedTableIds;
        refresh: {
            try {
                invalidatedTableIds = null;
                RuntimeException failure;
                try {
                    lock.lock();
                    if (!tracker.ensureReady()) {
                        return;
                    }
                    if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                        return;
                    }
                    if (((SQLiteDatabase) tracker.database.openHelper.getDatabase().database).inTransaction()) {
                        return;
                    }
                    TrackedDatabase database = tracker.database;
                    if (database.writeAheadLogging) {
                        DatabaseHandle handle = database.openHelper.getDatabase();
                        handle.beginTransaction();
                        try {
                            invalidatedTableIds = a();
                            handle.setTransactionSuccessful();
                        } finally {
                            handle.endTransaction();
                        }
                        break refresh;
                    }
                    invalidatedTableIds = a();
                    break refresh;
                } catch (IllegalStateException e3) {
                    failure = e3;
                } catch (SQLiteException e3) {
                    failure = e3;
                }
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", failure);
            } finally {
                lock.unlock();
            }
        }
        // Observers are consulted only when at least one invalidated table id was found.
        if (invalidatedTableIds != null && !invalidatedTableIds.isEmpty()) {
            SafeMap observers = tracker.observers;
            synchronized (observers) {
                SafeMapIterator iterator = (SafeMapIterator) tracker.observers.iterator();
                if (iterator.hasNext()) {
                    ((ObserverEntry) ((Map.Entry) iterator.next()).getValue()).getClass();
                    throw null;
                }
            }
        }
    }

    /**
     * Collects the ids in column 0 of each log row marked invalidated = 1, closing the cursor even
     * on failure. The cleanup statement runs only when at least one id was found. Returns an empty
     * set when nothing changed.
     */
    public HashSet a() {
        HashSet set = new HashSet<>();
        Cursor cursor = ((ChangeTracker) this.b_3).database
                .query(new RawQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 2));
        try {
            while (cursor.moveToNext()) {
                set.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        if (!set.isEmpty()) {
            ((ChangeTracker) this.b_3).cleanupStatement.execute();
        }
        return set;
    }
}
