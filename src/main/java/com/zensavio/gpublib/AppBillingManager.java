/*
 * Runs in-app purchases for a Cocos2d-x activity and keeps a file-backed queue of purchase
 * receipts. initialize connects mBillingClient; a successful setup sets isSetup and starts
 * querySkuDetails, whose result fills mProductDetailsList and chains into purchaseItems, which
 * checks owned purchases. When none are owned, purchaseFlow launches a purchase for the item given
 * to setPurchaseKeys; owned or newly bought items are saved to requestQueue, acknowledged if
 * needed, then consumed. Results reach the game as status codes through
 * AppBillingUtil.myStoreCallback, posted on the UI or GL thread. All state is static, so the
 * singleton and the static entry points share it.
 */
package com.zensavio.gpublib;

import app.auth.q;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util.v_2;

import com.zensavio.gpublib.util.Base64;
import com.zensavio.gpublib.util.IabResult;
import com.zensavio.gpublib.util.Purchase;
import com.google.android.gms.internal.play_billing.zzbl;
import com.google.android.gms.internal.play_billing.zzca;
import com.google.android.gms.internal.play_billing.zzjs;

import d2.f_2;
import d2.g_2;
import d2.h0_2;
import d2.i_2;
import d2.j_2;
import d2.l_2;
import d2.m_2;
import d2.n_2;
import d2.o_2;
import d2.p_2;
import d2.r_2;
import d2.y_2;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance passes itself as builder.c in initialize, so onPurchasesUpdated below is the
 * listener given to the billing client.
 */
public class AppBillingManager implements n_2 {
static final String TAG = "AppBillingManager";

/**
 * Set true only when setup reports code 0; purchaseFlow returns at once while it is false.
 * destruction does not reset it.
 */
public static boolean isSetup = false;

/**
 * True after a pending purchase (purchaseState 4) is seen; consumeAsync clears it. While true,
 * onPurchasesUpdated answers a completed purchase with STORE_CALLBACK_STATE_INCOMPLETE unless
 * mDelayPurchaseEnableScene is set.
 */
private static boolean mPendingFlag = false;

/**
 * Set by setDelayPurchaseEnableScene; when true, a completed purchase is processed even while
 * mPendingFlag is set.
 */
private static boolean mDelayPurchaseEnableScene = false;

// Debug item ids
static final String DEBUG_ITEM_ID_SUCCESS = "android.test.purchased";
static final String DEBUG_ITEM_ID_CANCELED = "android.test.canceled";
static final String DEBUG_ITEM_ID_REFUNDED = "android.test.refunded";
static final String DEBUG_ITEM_ID_UNAVALIABLE = "android.test.item_unavaliable";

// Debug Type
static final int DEBUG_TYPE_NON = 0;
/**
 * The only values setDebugType keeps; anything else is stored as DEBUG_TYPE_NON.
 */
static final int DEBUG_TYPE_SUCCESS = 1;
static final int DEBUG_TYPE_CANCELED = 2;
static final int DEBUG_TYPE_REFUNDED = 3;
static final int DEBUG_TYPE_UNAVALIABLE = 4;

// Store Callback State
static final int STORE_CALLBACK_STATE_FINISH = -1;
/**
 * Status codes passed to AppBillingUtil.myStoreCallback. ERROR and BILLING_NG share the value 1,
 * so the receiver cannot tell them apart.
 */
static final int STORE_CALLBACK_STATE_CANCEL = 0;
static final int STORE_CALLBACK_STATE_ERROR = 1;
static final int STORE_CALLBACK_STATE_BILLING_NG = 1;
static final int STORE_CALLBACK_STATE_INCOMPLETE = 2;
static final int STORE_CALLBACK_STATE_PENDING = 10;
static final int STORE_CALLBACK_STATE_NON_PURCHASE = 11;

/**
 * Request code stored with every receipt the purchase callbacks queue; isMyRequestCode compares
 * against it.
 */
static final int RC_REQUEST = 10001;

static Activity mActivity = null;

/**
 * Created in initialize and set to null by destruction; the static query and purchase methods
 * dereference it without a null check.
 */
private static d2.b_2 mBillingClient = null;

static IabResult mLastIabResult;
static boolean mLastVerifyPayload;
static boolean mLastConsuming;

/**
 * Set only by setPurchaseKeys; when no owned purchase is found, onPurchaseItemsResultCallback
 * passes it with mItemId to purchaseFlow.
 */
private static String mViewerId;
/**
 * Also overwritten with the first product id of a purchase that was consumed successfully.
 */
private static String mItemId;

/**
 * Filled when onPurchasesUpdated sees a pending purchase and read through getSkuId; stays
 * unchanged if that purchase has no product ids.
 */
private static String mSku;

/**
 * Token of the last pending purchase seen in onPurchasesUpdated, returned by getPurchaseToken.
 */
private static String mPurchaseToken;

/**
 * Details from the last successful product query; launchPurchaseFlow searches it by product id, so
 * it must be filled before a purchase is launched.
 */
private static List<l_2> mProductDetailsList;

private static List<r_2> mUnfetchedProductList;

static int mDebugType;

/**
 * Receipts waiting for the game, mirrored to the private file serializedData by updateQueue. The
 * copy-on-write list lets callbacks add entries while other code reads by index.
 */
static CopyOnWriteArrayList<AppRequestedData> requestQueue = new CopyOnWriteArrayList<>();

/**
 * True until loadQueue or updateQueue completes; getRequestCount reloads the file only while it is
 * true.
 */
static boolean dirty = true; // はじめは読み込み

// */ 初期化
public void initialize(Activity activity) {
    Log.d("AppBillingManager", "initialize start");
    mActivity = activity;
    d2.a_2 builder = new d2.a_2(activity);

    // Since builder.a and builder.c (this) are assigned just before the checks below, only the
    // null-activity check can throw.
    builder.a = new a0.l_2(14);
    builder.d = true;
    builder.c = this;
    if (activity == null) {
        throw new IllegalArgumentException("Please provide a valid Context.");
    }
    if (builder.c == null) {
        throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
    }
    if (builder.a == null) {
        throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
    }
    d2.c_2 billingClient;
    // builder.c is always non-null here, so only the first branch runs; builder.a() chooses
    // between h0_2 and c_2.
    if (builder.c != null) {
        if (builder.a()) {
            billingClient = new h0_2(builder.a, activity, builder.c, builder);
        } else {
            billingClient = new d2.c_2(builder.a, activity, builder.c, builder);
        }
    } else {
        if (builder.a()) {
            billingClient = new h0_2(builder.a, activity, builder);
        } else {
            billingClient = new d2.c_2(builder.a, activity, builder);
        }
    }
    mBillingClient = billingClient;
    // Connection is started immediately; the listener below decides what follows, and its
    // callbacks use mActivity, so the activity must not be null.
    billingClient.f(new d2.d_2() {
        // 切断時は再初期化する
        @Override
        public void onBillingServiceDisconnected() {
            // reinitialize drops the client and runs initialize again with the saved mActivity,
            // which starts a new connection and, on success, a new product query.
            reinitialize();
        }

        @Override
        public void onBillingSetupFinished(i_2 billingResult) {
            // Any non-zero code is reported as STORE_CALLBACK_STATE_NON_PURCHASE and leaves
            // isSetup unchanged.
            if (billingResult.a != 0) {
                mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_NON_PURCHASE));
            } else {
                isSetup = true;
                // The product query starts only after setup reports code 0, because it uses
                // mBillingClient.
                AppBillingManager.querySkuDetails();
                Log.d("AppBillingManager", "initialize end");
            }
        }
    });

}

public void setDelayPurchaseEnableScene(boolean enable) {
    mDelayPurchaseEnableScene = enable;
}

// */ 再初期化
public void reinitialize() {
    // destruction runs first so the old client gets c() before initialize replaces mBillingClient.
    destruction();
    initialize(mActivity);
}

// */ 終了処理
public static void destruction() {
    // The null check lets destruction run before initialize or twice in a row without effect.
    if (mBillingClient != null) {
        mBillingClient.c();
    }
    mBillingClient = null;
}

// */ 商品の一覧を取得します(通信)
public static void queryInventoryAsync() {
    System.gc();
    // The query is built on the UI thread; an exception thrown while building it becomes
    // STORE_CALLBACK_STATE_ERROR on the GL thread. Results arriving later are handled in
    // onSkuDetailsResponseCallback instead.
    mActivity.runOnUiThread(() -> {
        try {
            AppBillingManager.querySkuDetails();
        } catch (Exception e) {
            ((Cocos2dxActivity) mActivity).runOnGLThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_ERROR));
            Log.i("AppBillingManager", "queryInventoryAsync STORE_CALLBACK_STATE_ERROR エラー：" + e);
        }
    });
}

static void querySkuDetails() {
    String[] list = AppBillingUtil.getSkuIdList();
    // An empty id list means nothing is for sale: the game gets NON_PURCHASE and no query is sent.
    if (list.length == 0) {
        mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_NON_PURCHASE));
        return;
    }

    ArrayList<p_2> ptParamsData = new ArrayList<>();

    // Each id becomes one p_2 entry; a null id in the array throws before any query is sent.
    for (String skuItem : list) {
        j_2 params = new j_2();
        params.a = skuItem;
        if (params.a == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        ptParamsData.add(new p_2(params));
    }
    o_2 queryProductDetailsParams =
            new o_2();
    if (ptParamsData.isEmpty()) {
        throw new IllegalArgumentException("Product list cannot be empty.");
    }

    // Ensure all the product ids are of the same product type.
    HashSet<String> productTypes = new HashSet<>();
    // Every entry adds the same type "inapp", so the set holds one element and the check below
    // does not throw.
    for (p_2 productDetailsParamItem : ptParamsData) {
        productTypes.add("inapp");
    }
    if (productTypes.size() > 1) {
        throw new IllegalArgumentException("All products should be of the same product type.");
    }
    queryProductDetailsParams.a = zzca.zzj(ptParamsData);
    if (queryProductDetailsParams.a == null) {
        throw new IllegalArgumentException("Product list must be set to a non empty list.");
    }
    o_2 queryProductDetailsParams2 =
            new o_2();
    // The second o_2 receives the same list and is the object passed to the query.
    queryProductDetailsParams2.a = queryProductDetailsParams.a;
    // The answer arrives in onSkuDetailsResponseCallback, not as a return value.
    mBillingClient.e(queryProductDetailsParams2,
            (billingResult, productDetailsResult) ->
                    onSkuDetailsResponseCallback(billingResult, productDetailsResult));

}

private static void onSkuDetailsResponseCallback(i_2 billingResult,
                                                 d2.q productDetailsResult) {
    final int responseCode = billingResult.a;
    // Only code 0 stores the details and continues to purchaseItems; any other code ends the chain
    // with no callback to the game.
    if (responseCode == 0) {
        mProductDetailsList = productDetailsResult.a;
        AppBillingManager.purchaseItems();
    }
}

public static void purchaseItems() {
    // 購入済み商品を問い合わせる
    d2.c_2 billingClient = (d2.c_2) mBillingClient;
    // c_2.h receives the same result callback twice, inside y_2 and inside c2.a_2 (with 2 and
    // false), plus 30000L and two values from the client; a null return is handled below.
    if (d2.c_2.h(new y_2(billingClient, AppBillingManager::onPurchaseItemsResultCallback), 30000L,
            new c2.a_2(billingClient, 2, AppBillingManager::onPurchaseItemsResultCallback, false),
            billingClient.i(), billingClient.g()) == null) {
        // When h returns null, the callback is still invoked directly, with the result from l()
        // and the list from zzca.zzk(), so the inventory chain continues.
        i_2 billingResult = billingClient.l();
        billingClient.v(9, zzjs.MISSING_RESULT_FROM_EXECUTE_ASYNC, billingResult);
        onPurchaseItemsResultCallback(billingResult, zzca.zzk());
    }
}

// */ item 購入を実行します（通信処理）
public static void purchaseFlow(String skuId, String viewerId) {
    Log.d("AppBillingManager", "purchaseFlow " + "itemId:" + skuId);
    String payLoad = "";
    // Calls before setup succeeded return silently, with no callback to the game.
    if (!isSetup) return;
    // A null or empty id, as when setPurchaseKeys was never called, yields NON_PURCHASE.
    if (skuId == null || skuId.isEmpty()) {
        mActivity.runOnUiThread(
                () -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_NON_PURCHASE));
    } else {
        // Ids are matched in lower case. Example: skuId "Gem_100" and viewerId "42" give kProduct
        // "gem_100" and payload text "Zgem_100Z42".
        final String kProduct = skuId.toLowerCase();
        payLoad = "Z" + kProduct + "Z" + viewerId;
        Base64.encode(payLoad.getBytes());
        System.gc();
        // The flow is launched on the UI thread.
        mActivity.runOnUiThread(
                () -> launchPurchaseFlow(kProduct));
    }
}

// 指定商品の購入フローを開始する
private static void launchPurchaseFlow(String sku) {
    try {
        // Every detail whose c equals sku launches a flow; when nothing matches, the loop ends
        // with no callback to the game.
        for (l_2 skuDetail : mProductDetailsList) {
            if (skuDetail.c.equals(sku)) {
                ArrayList<d2.e_2> productDetailsParamsList = new ArrayList<>();
                q paramsBuilder = new q(5);
                paramsBuilder.b_3 = skuDetail;

                // When skuDetail.a() and its a field are non-null, that value goes into the params
                // builder's c field; otherwise c stays unset.
                if (skuDetail.a() != null) {
                    skuDetail.a().getClass();
                    String str = skuDetail.a().a;
                    if (str != null) {
                        paramsBuilder.c = str;
                    }
                }
                // Throws when the details are missing; the catch below turns that into
                // STORE_CALLBACK_STATE_ERROR.
                zzbl.zzc((l_2) paramsBuilder.b_3,
                        "ProductDetails is required for constructing ProductDetailsParams.");
                productDetailsParamsList.add(new d2.e_2(paramsBuilder));
                q flowParamsBuilder = new q(4);

                f_2 billingFlowFlags = new f_2();
                billingFlowFlags.a = true;

                flowParamsBuilder.c = billingFlowFlags;
                flowParamsBuilder.b_3 = new ArrayList<>(productDetailsParamsList);
                g_2 billingFlowParams = flowParamsBuilder.c();

                // Only the immediate result of d is checked here: a non-zero code becomes
                // STORE_CALLBACK_STATE_ERROR, and code 0 sends nothing from this method.
                i_2 billingResult = mBillingClient.d(mActivity, billingFlowParams);
                final int responseCode = billingResult.a;
                final String debugMessage = billingResult.c;
                if (responseCode != 0) { // 購入エラー
                    ((Cocos2dxActivity) mActivity).runOnGLThread(
                            () -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_ERROR));
                    Log.i("AppBillingManager",
                            "purchaseFlow STORE_CALLBACK_STATE_ERROR：" + responseCode + ":" + debugMessage);
                }
            }
        }
    } catch (Exception e) {
        ((Cocos2dxActivity) mActivity).runOnGLThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_ERROR));
        Log.i("AppBillingManager", "purchaseFlow STORE_CALLBACK_STATE_ERROR：" + e);
    }
}

// ////////////////////////////////////////////////
// */ レシート情報の取得
// ////////////////////////////////////////////////

private static String getFieldFromPurchaseData(int requestCode, String fieldName) {
    // requestCode is passed to getRequestData, which uses it as a position in requestQueue. A
    // missing entry, Intent or INAPP_PURCHASE_DATA extra gives "".
    AppRequestedData data = getRequestData(requestCode);

    if (data != null && data.getData() != null) {
        String purchaseData = data.getData().getStringExtra("INAPP_PURCHASE_DATA");

        if (purchaseData != null && !purchaseData.isEmpty()) {
            try {
                // JSONオブジェクトに変換
                JSONObject jsonObject = new JSONObject(purchaseData);

                // 指定されたフィールドが存在するか確認し、なければ空文字を返す
                return jsonObject.optString(fieldName, "");
            } catch (JSONException e) {
                // Malformed JSON is logged and also yields "", so callers cannot tell it from a
                // missing field.
                Log.e("AppBillingManager", "JSONのパースに失敗しました: " + fieldName, e);
                return "";
            }
        }
    }
    return "";
}

/**
 * Holder idiom: INSTANCE is created once, when AppBillingManagerInstanceHolder is first
 * initialized by the JVM.
 */
public static AppBillingManager getInstance() {
    return AppBillingManagerInstanceHolder.INSTANCE;
}

public static class AppBillingManagerInstanceHolder {
    private static final AppBillingManager INSTANCE = new AppBillingManager();
}

// 署名の取得
public static String getNativeSignature(int requestCode) {
    // Like getFieldFromPurchaseData, the argument indexes requestQueue. An entry without the extra
    // returns null from getStringExtra rather than "".
    AppRequestedData data = getRequestData(requestCode);

    if (data != null && data.getData() != null) {
        return data.getData().getStringExtra("INAPP_DATA_SIGNATURE");
    }
    return "";
}

// トランザクションIDの取得
public static String getOrderId(int requestCode) {
    // Returns the orderId field of the saved purchase JSON, or "" when it or the entry is absent.
    return getFieldFromPurchaseData(requestCode, "orderId");
}

// 購入時リクエストコードか判定
public static boolean isMyRequestCode(int requestCode) {
    return requestCode == RC_REQUEST; // リクエストコードで判断
}

// リクエストコードの数
public static int getRequestCount() throws IOException, ClassNotFoundException {
    // The file is read only while dirty is true; a failed load leaves dirty true and propagates
    // the exception, so the next call tries again.
    if (dirty) {
        loadQueue();
    }
    return requestQueue.size();
}

public static AppRequestedData getRequestData(int index) {
    // Only the upper bound is checked; a negative index reaches get and throws
    // IndexOutOfBoundsException.
    if (requestQueue.size() > index) {
        return requestQueue.get(index);
    }
    return null;
}

/**
 * Returns -1 for an index past the end, else the stored result code. The purchase callbacks store
 * Activity.RESULT_OK, whose value is also -1, so for those entries both cases return -1.
 */
public static int getRequestDataState(int index) {
    AppRequestedData appRequestedData = getRequestData(index);
    if (appRequestedData == null) {
        return -1;
    } else {
        return appRequestedData.getResultCode();
    }
}

public static void setRequestData(AppRequestedData appRequestedData) {
    // Each addition rewrites the whole file, so the file always matches the list after the call.
    requestQueue.add(appRequestedData);
    updateQueue();
}

public static void setRequestData(int requestCode, int resultCode, Intent data) {
    AppRequestedData appRequestedData = new AppRequestedData();

    appRequestedData.setRequestCode(requestCode);
    appRequestedData.setResultCode(resultCode);
    appRequestedData.setData(data);
    setRequestData(appRequestedData);
}

public static void removeRequestData(int index) {
    // An out-of-range index removes nothing, yet the file is still rewritten.
    if (requestQueue.size() > index) {
        requestQueue.remove(index);
    }
    updateQueue();
}

public static void loadQueue() throws IOException, ClassNotFoundException {
    try {
        // The list is replaced before reading, so after a failure it holds only the entries read
        // so far.
        requestQueue = new CopyOnWriteArrayList<>();
        FileInputStream fis = mActivity.openFileInput("serializedData");
        ObjectInputStream ois = new ObjectInputStream(fis);
        AppRequestedData data = (AppRequestedData) ois.readObject();
        // Reading stops at the null written last by updateQueue; a file lacking it ends in
        // EOFException, which is rethrown and leaves dirty true.
        while (data != null) {
            requestQueue.add(data);
            data = (AppRequestedData) ois.readObject();
        }
        ois.close();
    } catch (EOFException ex) {
        Log.e(TAG, "EOFException", ex);
        throw new EOFException("AppBillingManager.loadQueue : EOFException");
    } catch (FileNotFoundException ex) {
        Log.e(TAG, "FileNotFoundException", ex);
        throw new FileNotFoundException(
                "AppBillingManager.loadQueue : FileNotFoundException");
    } catch (IOException ex) {
        Log.e(TAG, "IOException", ex);
        throw new IOException("AppBillingManager.loadQueue : IOException");
    } catch (ClassNotFoundException ex) {
        Log.e(TAG, "ClassNotFoundException", ex);
        throw new ClassNotFoundException(
                "AppBillingManager.loadQueue : ClassNotFoundException");
    }
    dirty = false;
}

/**
 * This rewrites the whole file from the current list, one object per entry and in list order,
 * then the null that ends loadQueue's read. IO errors are only logged, and dirty is cleared anyway, so the list in memory is what later reads
 * use.
 */
public static void updateQueue() {
    try {
        FileOutputStream fos = mActivity.openFileOutput("serializedData",
                Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        for (int i = 0; i < requestQueue.size(); i++) {
            oos.writeObject(requestQueue.get(i));
        }
        oos.writeObject(null);
        oos.close();
    } catch (IOException ex) {
        Log.e("AppBillingManager", "", ex);
    }
    dirty = false;
}

// */ */ ////////////////////////////////////////////////
// */ */ 購入処理
// */ */ ////////////////////////////////////////////////
static private void consumeAsync(List<m_2> purchases, final m_2 purchase) {

    // The purchase token goes into a j_2 the same way product ids do in querySkuDetails; a null
    // token throws before any request.
    String purchaseToken = purchase.b();
    if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
    } else {
        j_2 consumeParams = new j_2();
        consumeParams.a = purchaseToken;

        // Cleared before the consume request, so later completed purchases in onPurchasesUpdated
        // are no longer answered with INCOMPLETE.
        AppBillingManager.mPendingFlag = false;
        // The whole list is passed on so onConsumeFinishedCallback can find the consumed purchase
        // by its token.
        mBillingClient.b((billingResult, token) -> onConsumeFinishedCallback(purchases, billingResult, token),
                consumeParams);
    }
}

// 購入状況の取得結果を処理する
private static void onPurchaseItemsResultCallback(i_2 billingResult, List<m_2> purchases) {

    if (purchases.isEmpty()) {

        // With no owned purchases, any status value that also appears in getErrorStatusList stops
        // the chain with INCOMPLETE. Example: statuses {itemA=3} and error list [3] return here
        // without starting a purchase.
        Map<String, Integer> paymentStatusList = AppBillingUtil.getPaymentStatusList(); // statusの取得
        if (!paymentStatusList.isEmpty()) {
            int[] intArray = AppBillingUtil.getErrorStatusList();
            for (Map.Entry<String, Integer> entry : paymentStatusList.entrySet()) {
                for (int errVal : intArray) {
                    if (Objects.equals(entry.getValue(), errVal)) {
                        Log.d("AppBillingManager", "paymentStatusList contains an error status: " + entry.getValue());
                        ((Cocos2dxActivity) mActivity).runOnGLThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_INCOMPLETE));
                        return; // 処理を中断
                    }
                }
            }
        }
        // 購入状況が1つもない場合
        AppBillingManager.purchaseFlow(mItemId, mViewerId);


    } else { // 個々の購入後処理
        for (m_2 purchase : purchases) {
            int purchaseState = 1; // 例: 通常購入

            // JSON purchaseState 4 maps to pending (2); any other value, or a missing field,
            // counts as purchased (1).
            if (purchase.c.optInt("purchaseState", 1) == 4) {
                purchaseState = 2; // 例: 保留中の購入
            }

            // Each purchase overwrites the flag, so the last entry decides it, unless a
            // consumeAsync call clears it afterward.
            AppBillingManager.mPendingFlag = purchaseState == 2;


            switch (purchaseState) {
                case 1:
                    // 購入データと署名をリクエストデータとして保存する
                    Intent tempIntent = new Intent(); //
                    tempIntent.putExtra("INAPP_PURCHASE_DATA", purchase.a);
                    tempIntent.putExtra("INAPP_DATA_SIGNATURE", purchase.b);
                    // The receipt is queued and written to the file before acknowledgement, so it
                    // is kept even if acknowledge or consume fails.
                    setRequestData(RC_REQUEST, Activity.RESULT_OK, tempIntent);
                    // A missing acknowledged field counts as acknowledged and goes straight to
                    // consumption; false sends an acknowledge request first, and consumption
                    // follows only on code 0.
                    if (!purchase.c.optBoolean("acknowledged", true)) {

                        String purchaseToken = purchase.b();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        } else {
                            v_2 acknowledgeParams = new v_2();
                            acknowledgeParams.b = purchaseToken;
                            mBillingClient.a(acknowledgeParams,
                                    acknowledgeResult -> onPurchaseAcknowledgeResultCallback(purchases, purchase, acknowledgeResult));
                        }
                    } else {
                        consumeAsync(purchases, purchase);
                    }
                // Case 1 has no break and runs into this case's break, which ends the switch.
                case 2:
                    // noop
                    break;
                default:
                    break;
            }
        }
    }
}

static private void onPurchaseAcknowledgeResultCallback(List<m_2> purchases, m_2 purchase, i_2 acknowledgeResult) {

    // A non-zero acknowledge result ends here: the receipt stays queued, the purchase is not
    // consumed, and the game gets no callback.
    if (acknowledgeResult.a != 0) {

    } else {
        consumeAsync(purchases, purchase);
    }
}

private static void onConsumeAfterAcknowledgeCallback(List<m_2> purchases, m_2 purchase, i_2 acknowledgeResult) {
    // Used by onPurchasesUpdated; unlike onPurchaseAcknowledgeResultCallback, a failed
    // acknowledgement tells the game NON_PURCHASE.
    if (acknowledgeResult.a != 0) { // cocosに通知して終了
        mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_NON_PURCHASE));
    } else {
        consumeAsync(purchases, purchase);
    }
}

// */ 消費タスク
private static void onConsumeFinishedCallback(List<m_2> purchases, i_2 billingResult, String purchaseToken) {
    // A failed consume reports STORE_CALLBACK_STATE_ERROR and leaves mItemId unchanged.
    if (billingResult.a != 0) {
        mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_ERROR));
        Log.i("AppBillingManager", "consumeAsync 失敗：" + billingResult.a + ":" + billingResult.c);
    } else {
        m_2 consumedPurchase = null;
        // Finds the purchase whose token was consumed; if several match, the last one wins.
        for (m_2 purchase : purchases) {
            if (purchase.b().equals(purchaseToken)) {
                consumedPurchase = purchase;
            }
        }
        if (billingResult.a == 0) {
            // Throws NullPointerException when no purchase in the list carries the consumed token.
            Objects.requireNonNull(consumedPurchase);
            ArrayList skus = consumedPurchase.a();
            if (skus.isEmpty()) {
                mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_NON_PURCHASE));
            } else {
                // The first product id of the consumed purchase becomes mItemId before FINISH is
                // sent; a purchase with no ids gets NON_PURCHASE.
                mItemId = (String) skus.get(0);
                mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_FINISH));
            }
        } else {
            mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_NON_PURCHASE));
        }
    }
}


static public boolean verifyDeveloperPayload(Purchase purchase) {

    // The expected payload is "Z" + sku + "Z" + viewer id, Base64-encoded, with the sku used as
    // returned and not lower-cased. Example: sku "gem_100" and viewer "42" encode "Zgem_100Z42";
    // any other payload returns false.
    String payload = purchase.getDeveloperPayload();

    String compArgument = "Z" + purchase.getSku() + "Z" + AppBillingUtil.getViewerId(); // 購入アイテムとユーザーIDのコンポーネント

    String desPayload = Base64.encode(compArgument.getBytes());

    // 異なるペイロードの場合は不正とする
    if (desPayload.equals(payload)) {
        Log.d(TAG, "Payload correct.");
        return true;
    } else {
        Log.d(TAG, "Payload illegal. " + payload + ":"
                + desPayload);
        return false;
    }
}

// 購入リスナ
@Override
public void onPurchasesUpdated(i_2 billingResult, List<m_2> purchases) {
    int responseCode = billingResult.a;
    final String debugMessage = billingResult.c;

    // Codes 1 and 3 report CANCEL, every other non-zero code reports ERROR, and code 0 with a null
    // list also reports ERROR.
    if (responseCode == 1 || responseCode == 3) {

        mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_CANCEL));

        Log.i("AppBillingManager",
                "onPurchasesUpdated 購入キャンセル・決済が不承認：" + responseCode + ":" + debugMessage);

    } else if (responseCode != 0) { // 購入エラー

        mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_ERROR));
        Log.i("AppBillingManager",
                "onPurchasesUpdated 購入失敗：" + responseCode + ":" + debugMessage);

    } else if (purchases == null) { // 購入した item なし

        mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_ERROR));
        Log.i("AppBillingManager",
                "onPurchasesUpdated 商品なし：" + responseCode + ":" + debugMessage);

    } else {
        // These flags record whether any purchase in the list was pending and whether any was
        // handled as completed.
        boolean purchasePendingFlag = false;
        boolean consumedFlag = false;

        for (m_2 purchase : purchases) {
            int purchaseState = 1; // PURCHASE_STATE_PURCHASED

            if (purchase.c.optInt("purchaseState", 1) == 4) {
                purchaseState = 2; // PURCHASE_STATE_PENDING
            }

            switch (purchaseState) {
                case 1:
                    // While a pending purchase is remembered and delayed processing is off, the
                    // first completed purchase ends the whole call with INCOMPLETE: it is not
                    // queued or consumed, and later entries are skipped.
                    if (!AppBillingManager.mDelayPurchaseEnableScene && AppBillingManager.mPendingFlag) {

                        mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_INCOMPLETE));
                        return;
                    }
                    // 購入データと署名をリクエストデータとして保存する
                    Intent tempIntent;
                    tempIntent = new Intent();
                    tempIntent.putExtra("INAPP_PURCHASE_DATA", purchase.a);
                    tempIntent.putExtra("INAPP_DATA_SIGNATURE", purchase.b);
                    // Saved and written to the file before acknowledge or consume, as in
                    // onPurchaseItemsResultCallback.
                    setRequestData(RC_REQUEST,
                            Activity.RESULT_OK,
                            tempIntent);

                    consumedFlag = true;

                    // A missing field counts as acknowledged; false sends an acknowledge request
                    // whose result goes to onConsumeAfterAcknowledgeCallback, which consumes only
                    // on code 0.
                    if (!purchase.c.optBoolean("acknowledged", true)) { // acknowledged が無ければ投げて次に進む

                        String purchaseToken = purchase.b();
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        } else {
                            v_2 acknowledgeParams = new v_2();
                            acknowledgeParams.b = purchaseToken;
                            mBillingClient.a(acknowledgeParams,
                                    acknowledgeResult -> onConsumeAfterAcknowledgeCallback(purchases, purchase, acknowledgeResult));
                        }

                    } else {
                        consumeAsync(purchases, purchase);
                    }

                    break;
                case 2:
                    // A pending purchase records its token and first product id for
                    // getPurchaseToken and getSkuId; later pending entries overwrite earlier ones.
                    mPurchaseToken = purchase.b();
                    AppBillingManager.mPendingFlag = true;

                    ArrayList skus = purchase.a();
                    if (!skus.isEmpty()) {
                        mSku = (String) skus.get(0);
                    }

                    purchasePendingFlag = true;
                    break;
                default:
                    break;
            }
        }

        // PENDING is sent only when no purchase in the list was completed; a mixed list leaves the
        // report to the consume callback.
        if (purchasePendingFlag && !consumedFlag) { // 保留中Callback
            mActivity.runOnUiThread(() -> AppBillingUtil.myStoreCallback(STORE_CALLBACK_STATE_PENDING));
        }
    }
}

/**
 * Call before the inventory chain can reach purchaseFlow; otherwise mItemId is null and the game
 * gets NON_PURCHASE.
 */
public static void setPurchaseKeys(String argItemId, String argViewerId) {
    mItemId = argItemId;
    mViewerId = argViewerId;
}

public static String getSkuId() {
    return mSku;
}

public static String getPurchaseToken() {
    Log.e("AppBillingManager", "@@@ getPurchaseToken");
    return mPurchaseToken;
}

// デバッグタイプ
public static void setDebugType(int type) {
    // Example: setDebugType(3) stores 3, while setDebugType(7) or setDebugType(-1) stores
    // DEBUG_TYPE_NON (0).
    if (type == DEBUG_TYPE_NON || type == DEBUG_TYPE_SUCCESS
            || type == DEBUG_TYPE_CANCELED || type == DEBUG_TYPE_REFUNDED
            || type == DEBUG_TYPE_UNAVALIABLE) {
        mDebugType = type;
    } else {
        mDebugType = DEBUG_TYPE_NON;
    }
}

}
