/*
 * Carries one deferred action for whichever thread runs it: mode picks the branch, and target,
 * code and payload hold its inputs. ApiClient.showMessage builds mode 0, an error dialog. The
 * Intent constructor builds mode 4 for IntentDispatcher. The general constructor can supply any
 * mode, including activity result delivery, an intent sender failure, a navigation event or a
 * notification.
 */
package app.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.work.impl.foreground.SystemForegroundService;

import browser.NavigationCallbackHolder;
import callbacks.RegisterCallback;
import intents.IntentDispatcher;

import java.io.Serializable;

public final class DispatchTask implements Runnable {
    public final int mode;
    public final Object payload;
    public final Object target;
    public final int code;

    /**
     * The argument order is target, code, mode, payload. target and payload must match the types
     * that the chosen mode casts them to.
     */
    public DispatchTask(Object target, int code, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    public DispatchTask(ApiClient apiClient, String message, int code) {
        this.mode = 0;
        this.target = apiClient;
        this.payload = message;
        this.code = code;
    }

    public DispatchTask(int code, Intent intent, IntentDispatcher dispatcher) {
        this.mode = 4;
        this.payload = dispatcher;
        this.target = intent;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ApiClient apiClient = (ApiClient) this.target;
                // The current activity is preferred as the dialog host, with appActivity as the
                // fallback.
                Activity activity = apiClient.currentActivity;
                if (activity == null) {
                    activity = apiClient.appActivity;
                }
                // A nonzero code passes " (", the code and ")" to g_2.m, and the result is
                // appended to the message; a code of 0 appends nothing.
                new AlertDialog.Builder(activity).setTitle("發生錯誤").setMessage(((String) this.payload) + (this.code == 0 ? "" : com.google.android.gms.internal.ads.g_2.m(" (", this.code, ")"))).setPositiveButton(android.R.string.yes, new DismissClickListener()).setIcon(android.R.drawable.ic_dialog_alert).show();
                break;
            case 1:
                androidx.activity.result.g_2 registry = (androidx.activity.f_2) this.target;
                Serializable result = (Serializable) ((RegisterCallback) this.payload).value;
                // The result reaches the entry's callback only when the code maps to a key, that
                // key has an entry with a non-null callback, and remove on the key returns true.
                // With no entry or no callback, the result is put under the key instead. A code
                // with no key changes nothing.
                String key = (String) registry.b.get(this.code);
                if (key != null) {
                    androidx.activity.result.e_2 entry = (androidx.activity.result.e_2) registry.f.get(key);
                    if (entry != null) {
                        androidx.activity.result.b_2 resultCallback = entry.a;
                        if (resultCallback != null) {
                            if (registry.e.remove(key)) {
                                resultCallback.a(result);
                            }
                            break;
                        }
                    }
                    registry.h.remove(key);
                    registry.g.put(key, result);
                }
                break;
            // Reports result code 0 with an Intent whose extra carries the SendIntentException
            // from payload.
            case 2:
                ((androidx.activity.f_2) this.target).a(this.code, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.payload));
                break;
            case 3:
                ((NavigationCallbackHolder) this.target).callback.onNavigationEvent(this.code, (Bundle) this.payload);
                break;
            case 4:
                ((IntentDispatcher) this.payload).dispatch(this.code, (Intent) this.target);
                break;
            default:
                ((SystemForegroundService) this.target).e.notify(this.code, (Notification) this.payload);
                break;
        }
    }
}
