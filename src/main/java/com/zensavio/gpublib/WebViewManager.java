/*
 * Hosts one embedded WebView over a Cocos2d-x activity, driven by native game code through the
 * singleton returned by getJavaActivity. The static initializer builds two overlay layouts, and
 * displayWebView then creates the WebView. Later calls that load, move, configure or tear it down
 * are each posted to the UI thread with runOnUiThread. Page events flow back the other way:
 * MyWebViewClient and JavaScriptInterface store the latest URL and HTML and post named events to
 * the GL thread through EventDispatcherUtil. MyWebChromeClient swaps full-screen video views into
 * the second overlay, and the shared m_ flags decide where tapped links open.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WebViewManager {

    /**
     * Pages request fonts under this virtual host, and shouldInterceptRequest answers those
     * requests from the app's assets/fonts folder instead of the network.
     */
    private static final String ASSET_FONT_URL_PREFIX = "https://appassets.androidplatform.net/assets/fonts/";
    static final String TAG = "WebViewUtil";
    /**
     * Text zoom percentages. 100 is full size and is used in chatbot mode. 50 is set by
     * displayWebView and is also the floor for width-based zoom, which scales 50 by the view's
     * width in dp relative to 360 dp.
     */
    private static final int TEXT_ZOOM_NORMAL = 100;
    private static final int TEXT_ZOOM_DEFAULT = 50;
    private static final float TEXT_ZOOM_BASE_WIDTH_DP = 360;

    /**
     * Created eagerly at class load, and the static block below then runs init, so the activity
     * must already exist when native code first touches this class.
     */
    private static WebViewManager instance = new WebViewManager();
    /**
     * Shared by every inner class and static helper; set once in init.
     */
    private static Activity act;

    private KeyboardStateObserver m_keyboardStateObserver;
    private boolean m_enableSubmit = true;
    private boolean m_enableEmbedMovie = false;
    /**
     * Reset to false by each displayWebView, so setOpenLinkInWebView only lasts if it is called
     * after the view is displayed.
     */
    private boolean m_openLinkInWebView;
    private boolean m_openLinkInChatbot = false;
    private boolean m_chatbotMode = false;
    /**
     * Chooses which host counts as a chatbot link in shouldOverrideUrlLoading.
     */
    private boolean m_setUpForPrdEnviroment = false;

    //WebView描画用のViewとそのViewを配置するレイアウト作成
    private LinearLayout m_webLayout;
    private FrameLayout m_webFullScreenLayout;

    private WebView m_webView;
    /**
     * Kept so onHideCustomView can tell the WebView that the full-screen view is gone.
     */
    private WebChromeClient.CustomViewCallback m_customViewCallback;
    //フルスクリーン表示用のカスタムView。登録の際に、フルスクリーンに配置する
    private View m_customView;

    /**
     * These hold the latest page HTML and URL, read by getHtml and getUrl. Both are the empty
     * string until the first page finishes loading.
     */
    private String m_htmlSource = "";
    private String m_Url = "";
    /**
     * Frame height given to displayWebView, restored by the keyboard listener when the keyboard
     * closes.
     */
    private int m_webView_org_height = 0;

    static {
        instance.init();
    }

    /**
     * Entry point for native code: returns the singleton on which the instance methods below are
     * called.
     */
    public static Object getJavaActivity() {
        return instance;
    }

    /**
     * Any exception is logged and swallowed, so fields assigned before it stay set and the rest
     * remain null.
     */
    private void init() {
        try {
            //AppActivityを取得
            act = AppActivity.getActivity();

            //WebView描画用のViewとそのViewを配置するレイアウト作成
            m_webLayout = new LinearLayout(act);
            m_webFullScreenLayout = new FrameLayout(act);

            // Both layouts are added on the UI thread in this order, so the full-screen layout
            // sits above the WebView layout and covers it while a video view is shown.
            act.runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      //メインレイアウトにWebViewを登録
                                      act.addContentView(m_webLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                      //WebView描画用のFrameLayoutをフルスクリーンに表示されるレイアウトとしてメインレイアウトに登録
                                      act.addContentView(m_webFullScreenLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                  }
                              }
            );

            // Created here because every cookie method below calls CookieSyncManager.getInstance()
            // to flush its change.
            CookieSyncManager.createInstance(act);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Registered as window.JSI. Page scripts call these methods on a WebView background thread, so
     * each one hands its event over to the Cocos2d-x GL thread.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void event(String event) {
            ((Cocos2dxActivity) act).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    EventDispatcherUtil.dispatchEvent(event);
                }
            });
        }

        @JavascriptInterface
        public void webViewDidFinishLoad(String htmlSource) {
            // Stored before the event is posted, so that getHtml, called in response to
            // webViewDidFinishLoad, returns this page's markup.
            m_htmlSource = htmlSource;
            ((Cocos2dxActivity) act).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    EventDispatcherUtil.dispatchEvent("webViewDidFinishLoad");
                }
            });
        }
    }

    public class MyWebViewClient extends WebViewClient {

        private MyWebViewClient() {
        }

        /**
         * Records the URL and then injects a script that sends the page markup back through
         * JSI.webViewDidFinishLoad. The finish event reaches the game only after that round trip,
         * so getUrl updates before getHtml does.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            m_Url = url;

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The html element's innerHTML is wrapped in head tags before it is sent, so
                    // getHtml returns that string rather than the full document with its html tag.
                    m_webView.loadUrl("javascript:window.JSI.webViewDidFinishLoad('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            });

        }

        /**
         * Every load error, whatever its code, reaches the game as the single event
         * webViewReceivedError.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            ((Cocos2dxActivity) act).runOnGLThread(() -> EventDispatcherUtil.dispatchEvent("webViewReceivedError"));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The superclass handles the error first, which by default cancels the load, and the
            // game is then told through webViewReceivedSslError.
            super.onReceivedSslError(view, handler, error);
            ((Cocos2dxActivity) act).runOnGLThread(() -> EventDispatcherUtil.dispatchEvent("webViewReceivedSslError"));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Only the fonts virtual host is intercepted. Every other URL, including null, falls
            // through to the default handling at the end.
            if (url != null && url.startsWith(ASSET_FONT_URL_PREFIX)) {
                String fileName = url.substring(ASSET_FONT_URL_PREFIX.length());
                // Rejecting '..' and '/' limits lookups to files directly inside assets/fonts:
                // 'a.ttf' is served, but 'sub/a.ttf' and '../x' are not.
                if (!fileName.contains("..") && !fileName.contains("/")) {
                    try {
                        InputStream stream = act.getAssets().open("fonts/".concat(fileName));
                        // Every file is labelled font/ttf whatever its extension, and the open
                        // asset stream is handed to the WebView rather than closed here.
                        WebResourceResponse response = new WebResourceResponse("font/ttf", null, stream);
                        Map<String, String> responseHeaders = new HashMap<>();
                        // A wildcard CORS header lets pages from other origins use these fonts,
                        // for example in @font-face rules.
                        responseHeaders.put("Access-Control-Allow-Origin", "*");
                        response.setResponseHeaders(responseHeaders);
                        return response;
                    } catch (IOException e) {
                        // A missing asset is logged, and the request then falls through to the
                        // default handling below.
                        Log.e(TAG, "font asset not found: ".concat(url), e);
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Checks run in order and the first match wins: YouTube when embedded movies are on, the
         * chatbot host, mailto, the _native=true suffix, then m_openLinkInWebView. Returning true
         * keeps the WebView from loading the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("GpubWebView", "OpenInWebView:" + m_openLinkInWebView + ":" + url);
            if (m_enableEmbedMovie && url.indexOf("https://www.youtube") == 0) {
                // Embed player URLs stay in the WebView, while other YouTube pages, such as a
                // watch page, open in an external app through launchUrl.
                if (url.indexOf("embed") > 0) {
                    return false;
                } else {
                    launchUrl(url);
                    return true;
                }
            } else if (m_openLinkInChatbot && url.indexOf(m_setUpForPrdEnviroment ? "https://www.game.example" : "https://preview.game.example") == 0) {
                // While m_openLinkInChatbot is set, links to the host chosen by
                // m_setUpForPrdEnviroment open outside the WebView.
                launchUrl(url);
                return true;
            } else if (url.startsWith("mailto:")) {
                // Loading stops before the mail app is asked, and true is returned even when no
                // mail app exists.
                view.stopLoading();

                // メールアプリを呼び出す
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    act.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No mail app: the tap does nothing.
                }
                return true;
            } else if (url.endsWith("_native=true")) {
                // The superclass returns false here, so a URL ending in _native=true loads inside
                // the WebView whatever m_openLinkInWebView holds.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (m_openLinkInWebView) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // Default case: any other link leaves the WebView and opens in whichever app
                // handles ACTION_VIEW.
                launchUrl(url);
                return true;
            }
        }
    }

    /**
     * Static and runs on the caller's thread with no try/catch of its own; it needs init to have
     * set act.
     */
    public static void launchUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        act.startActivity(intent);
    }

    public static boolean urlScheme(String schema, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(schema + url));

        try {
            Log.e("", "LINE");
            act.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("", "ERROR");
            return false;
        }
    }

    /**
     * Each call builds a new WebView and adds it to m_webLayout. Offsets become left and top
     * margins in pixels. setZoom of 1 turns pinch zoom on, and any other value leaves it off.
     */
    public void displayWebView(int offsetX, int offsetY, int frameW, int frameH, int setZoom) {

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView = new WebView(act);
                m_webLayout.addView(m_webView);

                // Software rendering is the starting point; embedded movie mode and chatbot mode
                // switch the view to hardware layers.
                m_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                // The cast holds because addView above gave the WebView LinearLayout parameters
                // from m_webLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
                layoutParams.leftMargin = offsetX;
                layoutParams.topMargin = offsetY;
                layoutParams.width = frameW;
                layoutParams.height = frameH;
                m_webView.setLayoutParams(layoutParams);

                m_webView.setFocusable(true);
                m_webView.setFocusableInTouchMode(true);

                WebSettings webSettings = m_webView.getSettings();

                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDefaultTextEncodingName("UTF-8");
                webSettings.setTextZoom(TEXT_ZOOM_DEFAULT);

                //HTMLでのJavaScript表示
                webSettings.setJavaScriptEnabled(true);

                //JavaScriptのインターフェイスを登録
                m_webView.addJavascriptInterface(new JavaScriptInterface(), "JSI");

                //背景色を変更(とりあえず透過)
                m_webView.setBackgroundColor(0xFFFF);

                //ピンチインアウトを許可
                webSettings.setBuiltInZoomControls(setZoom == 1);
                webSettings.setSupportZoom(setZoom == 1);
                webSettings.setDisplayZoomControls(false);

                webSettings.setDatabaseEnabled(false);

                //GPS
                webSettings.setGeolocationEnabled(true);
                webSettings.setGeolocationDatabasePath("/data/data//" + act.getPackageName() + "//databases/");

                //localStorage有効化
                webSettings.setDomStorageEnabled(true);

                m_openLinkInWebView = false;
                // Applies a setEnableEmbedMovie call made before display, since that setter only
                // stores the flag while no WebView exists.
                if (m_enableEmbedMovie) {
                    m_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }

                // Forwards both presses and releases, back key included, to the Cocos2d-x GL view,
                // so the game keeps receiving key input while the WebView has focus. Any other key
                // action returns false.
                m_webView.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        switch (event.getAction()) {
                            case KeyEvent.ACTION_DOWN:
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return (Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event));
                                }

                                return (Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event));

                            case KeyEvent.ACTION_UP:
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return (Cocos2dxGLSurfaceView.getInstance().onKeyUp(keyCode, event));
                                }

                                return (Cocos2dxGLSurfaceView.getInstance().onKeyUp(keyCode, event));
                        }
                        return false;
                    }
                });

                m_webView.setWebViewClient(new MyWebViewClient());
                m_webView.setWebChromeClient(new MyWebChromeClient());

                // Remembered so the keyboard listener can restore this height when the keyboard
                // closes.
                m_webView_org_height = frameH;
            }
        });
    }

    /**
     * Returns the last markup sent by the script that onPageFinished injects, or the empty string
     * before any page has finished.
     */
    public String getHtml() {
        return m_htmlSource;
    }

    public String getUrl() {
        return m_Url;
    }

    /**
     * Needs displayWebView first. strHTML is loaded as UTF-8 text/html, and strBaseURL resolves
     * its relative links.
     */
    public void loadHTMLString(String strHTML, String strBaseURL) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.loadDataWithBaseURL(strBaseURL, strHTML, "text/html", "UTF-8", null);
            }
        });
    }

    /**
     * Replaces margins and size in pixels. The keyboard listener uses this to shrink the frame and
     * to restore it.
     */
    public void moveWindow(int offsetX, int offsetY, int frameW, int frameH) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
                layoutParams.leftMargin = offsetX;
                layoutParams.topMargin = offsetY;
                layoutParams.width = frameW;
                layoutParams.height = frameH;
                m_webView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * The null check makes this a no-op before displayWebView; resumeWebView below follows the
     * same pattern.
     */
    public void pauseWebView() {
        act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m_webView != null) {
                            m_webView.onPause();
                            Log.d("GpubWebView", "onPause");
                        }
                    }
                }
        );
    }

    /**
     * Does nothing until a WebView exists. Each call creates a fresh observer, and removeWebView
     * detaches it.
     */
    public void registerForKeyboardNotifications() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_webView == null) {
                    return;
                }
                // Keyboard Observer
                m_keyboardStateObserver = new KeyboardStateObserver(act);
                m_keyboardStateObserver.addKeyboardStateListener(new KeyboardStateObserver.KeyboardStateListener() {
                    @Override
                    public void onKeyboardHidden(int screenHeight, int keyboardHeight) {
                        Log.d("Keyboard", "inactive");
                        // A keyboard height of 0 means the keyboard is fully closed, so the
                        // original frame height comes back. Otherwise the view is fitted above the
                        // part of the keyboard still showing.
                        if (keyboardHeight == 0) {
                            moveWindow((int) m_webView.getX(), (int) m_webView.getY(), m_webView.getWidth(), m_webView_org_height);
                        } else {
                            moveWindow((int) m_webView.getX(), (int) m_webView.getY(), m_webView.getWidth(), screenHeight - (int) m_webView.getY() - keyboardHeight);
                        }
                    }

                    @Override
                    public void onKeyboardShown(int screenHeight, int keyboardHeight) {
                        Log.d("Keyboard", "active");
                        // The height runs from the view's top down to the keyboard: a 2000-pixel
                        // screen, top at 200 and a keyboard of 800 give 1000 pixels. x, y and
                        // width stay unchanged.
                        moveWindow((int) m_webView.getX(), (int) m_webView.getY(), m_webView.getWidth(), screenHeight - (int) m_webView.getY() - keyboardHeight);
                    }
                });
            }
        });
    }

    public void removeAllCookie() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        });
    }

    public void removeCookie(String url) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 指定したURLのCookieを削除する
                CookieManager cookieManager = CookieManager.getInstance();
                String cookies = cookieManager.getCookie(url);
                try {
                    String domain = new URL(url).getHost();
                    if (cookies != null) {
                        // Clears each cookie by writing its name with an empty value for the URL's
                        // host: 'a=1; b=2' becomes 'a=;' and 'b=;'. A malformed URL is ignored,
                        // and sync still runs.
                        String[] cookiesList = cookies.split(";");
                        for (int i = 0; i < cookiesList.length; i++) {
                            String[] cookieData = cookiesList[i].split("=");
                            cookieManager.setCookie(domain, cookieData[0].trim() + "=;");
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
                CookieSyncManager.getInstance().sync();
            }
        });
    }

    public void removeSessionCookie() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CookieManager.getInstance().removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }
        });
    }

    /**
     * Requires a prior displayWebView, since m_webView is removed and destroyed without a null
     * check.
     */
    public void removeWebView() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webFullScreenLayout.removeView(m_customView);
                m_customView = null;

                // An observer only exists if registerForKeyboardNotifications ran, hence the null
                // check.
                if (m_keyboardStateObserver != null) {
                    m_keyboardStateObserver.removeKeyboardStateListener();
                    m_keyboardStateObserver = null;
                }

                m_webLayout.removeView(m_webView);

                m_webView.destroy();
            }
        });
    }

    public void resumeWebView() {
        act.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           if (m_webView != null) {
                               m_webView.onResume();
                               Log.d("GpubWebView", "onResume");
                           }
                       }
                   }
        );
    }

    /**
     * 1080 px at density 3 is 360 dp and gives 50, while 1440 px at density 2 is 720 dp and gives
     * 100. Results below 50, including those from a negative MATCH_PARENT width, are raised to 50.
     */
    public void setAdjustTextZoomToWidth(boolean enabled) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_webView == null) {
                    return;
                }
                WebSettings webSettings = m_webView.getSettings();
                if (enabled) {
                    float scale = act.getResources().getDisplayMetrics().density;
                    int textZoomByScreenWidth = Math.round(
                            m_webView.getLayoutParams().width / scale
                                    * TEXT_ZOOM_DEFAULT / TEXT_ZOOM_BASE_WIDTH_DP);
                    webSettings.setTextZoom(Math.max(textZoomByScreenWidth, TEXT_ZOOM_DEFAULT));
                } else {
                    webSettings.setTextZoom(TEXT_ZOOM_DEFAULT);
                }
            }
        });
    }

    /**
     * Components run from 0 to 1 and are scaled and truncated to 0 to 255, so 0.5 becomes 127.
     * Needs displayWebView first.
     */
    public void setBackgroundColor(float r, float g, float b, float a) {

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //背景色を変更
                int color = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
                m_webView.setBackgroundColor(color);
            }
        });
    }

    /**
     * The flag is stored even without a WebView, but the hardware layer and full-size text zoom
     * only reach an existing view, and disabling does not undo them.
     */
    public void setChatbotMode(boolean bEnabel) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_chatbotMode = bEnabel;
                if (m_webView == null) {
                    return;
                }
                if (bEnabel) {
                    m_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    m_webView.getSettings().setTextZoom(TEXT_ZOOM_NORMAL);
                }
            }
        });
    }

    public void setCookie(String domain, String cookie) {
        act.runOnUiThread(new Runnable() {
            public void run() {
                CookieManager.getInstance().setCookie(domain, cookie);
                CookieSyncManager.getInstance().sync();
            }
        });
    }

    /**
     * Stores the flag read by shouldOverrideUrlLoading and displayWebView. On an existing WebView,
     * enabling also switches to hardware layers and cache-first loading, and disabling leaves both
     * in place.
     */
    public void setEnableEmbedMovie(boolean enabled) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_enableEmbedMovie = enabled;
                if (m_webView == null) {
                    return;
                }
                if (enabled) {
                    m_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    m_webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
        });
    }

    public void setEnableSubmit(boolean enabled) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_enableSubmit = enabled;
            }
        });
    }

    /**
     * These link flags are written on the UI thread, which is the same thread where
     * shouldOverrideUrlLoading reads them.
     */
    public void setOpenLinkInChatbot(boolean enabled) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_openLinkInChatbot = enabled;
            }
        });
    }

    public void setOpenLinkInWebView(boolean enabled) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_openLinkInWebView = enabled;
            }
        });
    }

    /**
     * When enabled, over-scroll effects appear only if the content is large enough to scroll; when
     * disabled, they never appear.
     */
    public void setScrollBounceEnabled(boolean enabled) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.setOverScrollMode(enabled ? View.OVER_SCROLL_IF_CONTENT_SCROLLS : View.OVER_SCROLL_NEVER);
            }
        });
    }

    public void setScrollEnabled(boolean enabled) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.setScrollContainer(enabled);
                m_webView.setScrollbarFadingEnabled(enabled);
            }
        });
    }

    /**
     * Needs displayWebView first. The end of the load reaches the game through onPageFinished and
     * the JSI round trip.
     */
    public void updateURL(String strUrl) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.loadUrl(strUrl);
            }
        });
    }

    /**
     * Shows HTML5 full-screen video in m_webFullScreenLayout and hides it again, holding at most
     * one custom view at a time.
     */
    public class MyWebChromeClient extends WebChromeClient {

        private View mVideoProgressView;
        private Bitmap mDefaultVideoPoster;

        private MyWebChromeClient() {
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            //ネイティブのビデオを再生しようとした時に呼び出される処理

            //WebView上にHTMLを表示しないようにする
            m_webView.setVisibility(View.GONE);

            //すでに別のViewを登録していたら、新しいViewを登録しない
            if (m_customView != null) {
                // By this point the WebView is already hidden, and it stays hidden until
                // onHideCustomView runs.
                callback.onCustomViewHidden();
                return;
            }

            m_customView = view;
            m_customViewCallback = callback;

            //Viewをフルスクリーンのレイアウトに登録して表示
            m_webFullScreenLayout.setVisibility(View.VISIBLE);
            m_webFullScreenLayout.addView(view);

        }

        public void onHideCustomView() {
            //m_customViewが登録されていなかったら何もしない
            if (m_customView == null) {
                return;
            }

            //WebViewを表示してフルスクリーンのViewを消す
            m_customView.setVisibility(View.GONE);
            m_webFullScreenLayout.removeView(m_customView);
            m_customView = null;
            m_webFullScreenLayout.setVisibility(View.GONE);
            // The callback is told only after the view is removed and the overlay hidden, and then
            // the WebView is shown again.
            m_customViewCallback.onCustomViewHidden();
            m_webView.setVisibility(View.VISIBLE);

        }

        /**
         * Progress and title updates are ignored.
         */
        public void onProgressChanged(WebView view, int newProgress) {
        }

        public void onReceivedTitle(WebView view, String title) {
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The app holds no location permission and asks the user nothing, so no page gets it.
            callback.invoke(origin, false, false);
        }
    }

}
