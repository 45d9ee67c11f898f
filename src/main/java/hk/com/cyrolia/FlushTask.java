/*
 * Retry loop posted by CyroliaSDKHelper.scheduleFlush: once a session runs, it flushes the payment
 * queue; otherwise it reposts itself every 3 seconds until the shared countdown reaches zero.
 */
package hk.com.cyrolia;

import hk.com.cyrolia.funtownsdk.CyroliaSDK;

public final class FlushTask implements Runnable
{
    public final void run()
    {
        if (CyroliaSDK.sharedInstance().isSessionStarted())
        {
            CyroliaSDKHelper.flushPendingPayments();
        }
        else if (--CyroliaSDKHelper.flushRetry > 0)
        {
            CyroliaSDKHelper.handler.postDelayed(this, 3000L);
        }
    }
}
