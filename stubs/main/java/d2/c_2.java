/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzjs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The client. It connects with OK, returns a product for each id asked, holds no owned purchases,
 * answers acknowledge and consume with OK, and answers every purchase flow unpaid: the purchases
 * listener gets code 1 (user cancelled). Every answer comes after the call returns, on the main
 * looper, where the client also runs its background work.
 */
public class c_2 extends b_2 {
    private final n_2 purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public c_2(a0.l_2 pendingPurchasesParams, Context context, n_2 listener, a_2 builder) {
        purchasesUpdatedListener = listener;
    }

    public c_2(a0.l_2 pendingPurchasesParams, Context context, a_2 builder) {
        this(pendingPurchasesParams, context, null, builder);
    }

    /** Runs the task on the executor, and the timeout runnable if it has not ended in time. */
    public static Future h(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        if (executor == null) {
            return null;
        }
        Future future = executor.submit(task);
        handler.postDelayed(() -> {
            if (!future.isDone() && future.cancel(true)) {
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    public Handler i() {
        return handler;
    }

    public ExecutorService g() {
        return executor;
    }

    /** The result for a call made while the service is not connected. */
    public i_2 l() {
        return new i_2(-1, "Service disconnected");
    }

    public void v(int code, zzjs reason, i_2 billingResult) {
        Log.w("BillingClient", "error " + code + " " + reason + ": " + billingResult.c);
    }

    @Override
    public void a(app.util.v_2 params, AcknowledgeListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(new i_2(0, "")));
    }

    @Override
    public void b(ConsumeListener listener, j_2 params) {
        handler.post(() -> listener.onConsumeResponse(new i_2(0, ""), params.a));
    }

    @Override
    public void c() {
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
    }

    @Override
    public i_2 d(Activity activity, g_2 params) {
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new i_2(1, "User canceled"), null));
        return new i_2(0, "");
    }

    @Override
    public void e(o_2 params, ProductDetailsListener listener) {
        List<l_2> products = new ArrayList<>();
        for (p_2 product : params.a) {
            products.add(new l_2(product.a.a));
        }
        handler.post(() -> listener.onProductDetailsResponse(new i_2(0, ""), new q(products)));
    }

    @Override
    public void f(d_2 listener) {
        executor = new LooperExecutor();
        handler.post(() -> listener.onBillingSetupFinished(new i_2(0, "")));
    }

    /** Owned purchases: none. */
    List<m_2> queryPurchases() {
        return new ArrayList<>();
    }

    /** Runs tasks on the main looper. */
    private final class LooperExecutor extends AbstractExecutorService {
        private boolean shutdown;

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }

        @Override
        public void shutdown() {
            shutdown = true;
        }

        @Override
        public List<Runnable> shutdownNow() {
            shutdown = true;
            return new ArrayList<>();
        }

        @Override
        public boolean isShutdown() {
            return shutdown;
        }

        @Override
        public boolean isTerminated() {
            return shutdown;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return shutdown;
        }
    }
}
