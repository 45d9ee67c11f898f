/*
 * Full-screen customer enquiry page built in code. A 50dp top bar holds a back button, a loading
 * spinner, a centred title and a right-aligned logo, and a WebView fills the rest. The
 * WebViewClient shows the spinner when a page starts, hides it when the page finishes or an error
 * occurs, and closes the activity when a URL carries the failure marker. Screen orientation and
 * the URL both come from the CyroliaSDK singleton.
 */
package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FTCSEnquiryActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // Density converts dp to pixels, so the 50dp bar is 100 px at density 2.0.
        float scale = this.getResources().getDisplayMetrics().density;

        LinearLayout mainView = new LinearLayout(this);
        LayoutParams mainViewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(mainViewLP);
        mainView.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout topbar = new RelativeLayout(this);
        LayoutParams topbarLP = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(50*scale));
        topbar.setLayoutParams(topbarLP);
        // The same ARGB colour is used on the back button, so the button blends into the bar.
        topbar.setBackgroundColor(0xffe64b3d);
        mainView.addView(topbar);

        LinearLayout backbtnLayout = new LinearLayout(this);
        LayoutParams backbtnLayoutLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backbtnLayout.setLayoutParams(backbtnLayoutLP);
        topbar.addView(backbtnLayout);

        Button backbtn = new Button(this);
        // The drawable sits left of the button's empty text, so only the icon shows; tapping it
        // finishes the activity.
        backbtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_back, 0, 0, 0);
        LayoutParams backbtnLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backbtn.setLayoutParams(backbtnLP);
        backbtn.setTextSize(20);
        backbtn.setBackgroundColor(0xffe64b3d);
        backbtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               finish();
            }
        });
        backbtnLayout.addView(backbtn);

        // The spinner sits beside the back button and starts visible; the WebViewClient callbacks
        // below toggle it.
        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        progress.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        progress.setVisibility(View.VISIBLE);
        backbtnLayout.addView(progress);

        TextView title = new TextView(this);
        title.setText("\u7dda\u4e0a\u5ba2\u670d");
        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches the rule on.
        titleLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setLayoutParams(titleLP);
        title.setTextColor(0xffffffff);
        title.setTextSize(20);
        topbar.addView(title);

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.ft_logo);
        RelativeLayout.LayoutParams logoRP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        logoRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        logo.setLayoutParams(logoRP);
        topbar.addView(logo);

        // Added after the top bar in a vertical layout, the WebView's MATCH_PARENT height takes
        // the remaining space.
        WebView myWebView = new WebView(this);
        LayoutParams webviewLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		myWebView.setLayoutParams(webviewLP);
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript is enabled for the loaded pages.
        webSettings.setJavaScriptEnabled(true);

        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient()
        {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // A URL containing this marker closes the activity, and returning true keeps the
                // WebView from loading it; other URLs get the default handling.
                String str = "ftCdAccept=fail";
                if(url.contains(str))
                 {
                    finish();
                    return true;
                 }
                return super.shouldOverrideUrlLoading(view, url);
            }
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler sslErrorHandler, SslError sslError)
			{
				// The default handler cancels the load, so the spinner is hidden here because
				// onPageFinished may not follow.
				super.onReceivedSslError(view, sslErrorHandler, sslError);
				progress.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Load errors also hide the spinner, so it does not keep spinning over an error
				// page.
				progress.setVisibility(View.GONE);
			}
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each navigation, including redirects the page makes, shows the spinner again.
				progress.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress.setVisibility(View.GONE);
			}
        });

        mainView.addView(myWebView);
        setContentView(mainView);

        // The orientation is applied before loading, using the value stored on the SDK singleton.
        this.setRequestedOrientation(CyroliaSDK.sharedInstance().screenOrientation);
        myWebView.loadUrl(CyroliaSDK.sharedInstance().getCSEnquiryUrl());
	}
}
