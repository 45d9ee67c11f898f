package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FTSaleChannelActivity extends Activity {
	private static final String PROTOCAL = "openpay://";
	private static final String SUCCESS_STATUS = "Captured";
	private static final String STATUS = "paymentStatus";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;

		LinearLayout parentLayout = new LinearLayout(this);
		parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		// Header
		RelativeLayout headerLayout = new RelativeLayout(this);
		headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				(int) (50.0f * density)));
		headerLayout.setBackgroundColor(0xffe64b3d);
		parentLayout.addView(headerLayout);

		LinearLayout backButtonLayout = new LinearLayout(this);
		backButtonLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		headerLayout.addView(backButtonLayout);

		// Local to onCreate. It finishes without calling setResult, so the caller receives the
		// default RESULT_CANCELED.
		Button backButton = new Button(this);
		backButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ft_back,
				0, 0, 0);
		backButton.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		backButton.setBackgroundColor(0xffe64b3d);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		backButtonLayout.addView(backButton);

		// Starts VISIBLE because the gateway page begins loading at the end of onCreate.
		final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		progressBar.setVisibility(View.VISIBLE);
		backButtonLayout.addView(progressBar);

		TextView thirdPartyPayTextView = new TextView(this);
		thirdPartyPayTextView.setText("第三方付費");
		RelativeLayout.LayoutParams thirdPartyPayTextViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		thirdPartyPayTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		thirdPartyPayTextView.setLayoutParams(thirdPartyPayTextViewParams);
		thirdPartyPayTextView.setTextColor(Color.WHITE);
		thirdPartyPayTextView.setTextSize(20.0f);
		headerLayout.addView(thirdPartyPayTextView);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.ft_logo);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imageView.setLayoutParams(imageViewParams);
		headerLayout.addView(imageView);

		// Body
		WebView webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				if (urlNewString.startsWith(PROTOCAL)) {
					try {
						URLDecoder.decode(urlNewString.substring(PROTOCAL.length()), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is a charset every Java platform must support, so this branch is
						// not expected to run.
						e.printStackTrace();
					}
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void onPageStarted(WebView view, String message, Bitmap params) {
				super.onPageStarted(view, message, params);
				// Fires for each page start, including redirects inside the gateway flow, so the
				// spinner reappears on every hop.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);

				// Hand the result page's text back through the openpay:// scheme
				if (url.lastIndexOf("protocol=ftpayres") != -1) {
					// encodeURIComponent turns spaces, newlines and slashes in the page text into
					// percent escapes, so the whole text forms one valid URL. That navigation then
					// passes through shouldOverrideUrlLoading above.
					view.loadUrl("javascript:window.location = 'openpay://'+encodeURIComponent(document.documentElement.innerText);");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the spinner on a load error, since a failed load may not reach
				// onPageFinished.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The default WebViewClient implementation cancels the load on an SSL error; the
				// spinner is hidden afterwards.
				super.onReceivedSslError(view, handler, error);
				progressBar.setVisibility(View.GONE);
			}
		});
		parentLayout.addView(webView);

		setContentView(parentLayout);
		setRequestedOrientation(CyroliaSDK.sharedInstance().screenOrientation);
		// Loaded last, after the client is attached, so the first page's start and finish events
		// reach the spinner handlers.
		webView.loadUrl(CyroliaSDK.sharedInstance().getPaymentGatewayUrl());
	}
}
