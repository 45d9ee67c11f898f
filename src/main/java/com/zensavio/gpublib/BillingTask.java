/*
 * Wraps one integer code as a Runnable so a billing notification can be handed to anything that
 * runs Runnables; run calls exactly one static notifier chosen by that code, with no arguments and
 * no result.
 */
package com.zensavio.gpublib;

public final class BillingTask implements Runnable {
    public final int taskId;

    public BillingTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // Codes 0 to 16 each select one notifier: 0 goes to AppBillingManager$1 and the rest to
        // AppBillingManager. The code is fixed at construction, so one task always sends the same
        // notification.
        switch (this.taskId) {
            case 0:
                AppBillingManager$1.notifySetupFinished();
                break;

            case 1:
                AppBillingManager.notifyPurchaseStarted();
                break;
            case 2:
                AppBillingManager.notifyInventoryQueried();
                break;

            case 3:
                AppBillingManager.notifyPurchaseProcessed();
                break;
            case 4:
                AppBillingManager.notifyPurchaseSucceeded();
                break;
            case 5:
                AppBillingManager.notifyRestoreSucceeded();
                break;
            case 6:
                AppBillingManager.notifyPurchaseCanceled();
                break;

            case 7:
                AppBillingManager.notifyPurchaseFailed();
                break;
            case 8:
                AppBillingManager.notifyInventoryFailed();
                break;
            case 9:
                AppBillingManager.notifyPurchasePending();
                break;
            case 10:
                AppBillingManager.notifyAlreadyOwned();
                break;
            case 11:
                AppBillingManager.notifyItemUnavailable();
                break;
            case 12:
                AppBillingManager.notifyServiceUnavailable();
                break;
            case 13:
                AppBillingManager.notifyBillingUnavailable();
                break;
            case 14:
                AppBillingManager.notifyDeveloperError();
                break;
            case 15:
                AppBillingManager.notifyConsumeFailed();
                break;
            case 16:
                AppBillingManager.notifyConsumeFinish();
                break;

            // Any code outside 0 to 16, whether negative or larger, lands here, so an unknown code
            // still triggers notifyPackageMismatch.
            default:
                AppBillingManager.notifyPackageMismatch();
                break;
        }

    }
}
