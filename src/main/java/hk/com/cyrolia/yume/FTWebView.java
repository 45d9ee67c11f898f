/*
 * Shows a portrait screen: a colored title bar with a back button and a title, above a WebView
 * that loads a page described by the launching Intent's extras. onCreate reads the title, URL,
 * method, optional POST body and callback flag once, builds the layout in code and starts a GET or
 * POST load. Back finishes the activity, first calling native onReloadLayer when the flag is set.
 * A pending file chooser callback waits in a public field until a result with request code 100
 * answers it.
 */
package hk.com.cyrolia.yume;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.EnquiryWebViewClient;

public class FTWebView extends Activity implements View.OnClickListener
{
	
	public static final int NONE = 0 ;
	// Pending file chooser callback, answered in onActivityResult
	public ValueCallback filePathCallback;

	public FTWebView()
	{ }

	/**
	 * Passes picked file URIs to the waiting WebView callback; parseResult yields null on a
	 * cancelled pick, which tells the page nothing was chosen. Other request codes are ignored.
	 */
	@Override
	public final void onActivityResult(int requestCode,
									int resultCode, Intent intent) {
		switch (requestCode) {
		case 100:
    		if (filePathCallback != null) {
		        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
		        filePathCallback.onReceiveValue(results);
		        // Cleared after use so that a later result cannot answer the same callback twice.
		        filePathCallback = null;
	        }
			break;
        }
	}

	
	
	/**
	 * Implemented in native code through JNI; calling either one before its library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	static public native void onReloadLayer() ;
	static public native void launchBrowser(String strUrl) ;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		

		// Converts dp to pixels: at density 2.0 the 50 dp bar is 100 px tall and the 100 dp button
		// is 200 px wide.
		final float scale = getResources().getDisplayMetrics().density;
		
        // Extras must be present and include a method; a missing bundle or method throws
        // NullPointerException, because those reads sit outside the try blocks below.
        Bundle param      = this.getIntent().getExtras();
        LinearLayout linearLayout   = new LinearLayout(this);
        linearLayout.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)) ;
        linearLayout.setOrientation(LinearLayout.VERTICAL) ;
		

        RelativeLayout FTWebTitle   = new RelativeLayout(this);
        FTWebTitle.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, (int)(50 * scale))) ;
        FTWebTitle.setBackgroundColor(0xffff8398) ;
 
        linearLayout.addView(FTWebTitle) ;
        
        Button btn = new Button(this) ;
        btn.setText("返回") ;
        btn.setLayoutParams(new ActionBar.LayoutParams((int)(100 * scale), ActionBar.LayoutParams.MATCH_PARENT)) ;
        btn.setTextColor(0xffffffff) ;
        btn.setTextSize(20) ;
        btn.setBackgroundColor(0xffff8398) ;
        btn.setOnClickListener(this) ;
        FTWebTitle.addView(btn) ;
                
        TextView tv = new TextView(this); 
        // A missing title leaves the bar empty instead of failing.
        tv.setText(param.getString("title", "")) ;
        tv.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)) ;
        tv.setGravity(Gravity.CENTER) ;
        tv.setTextColor(0xffffffff) ;
        tv.setTextSize(20) ;
        FTWebTitle.addView(tv) ;
        
        WebView webView = new WebView(this) ;
        
        webView.setWebViewClient(new EnquiryWebViewClient(this, param, 1)); 
        webView.setWebChromeClient(new FTWebChromeClient(this)) ;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)) ;
        linearLayout.addView(webView) ;
        
        setContentView(linearLayout) ;
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ;
        
        // The comparison is case-sensitive: only exactly POST sends a body, and any other value,
        // such as post, loads with GET.
        if ( param.getString("method").equals("POST") )
        {
        	try
        	{
        		// The body is encoded with the platform default charset, UTF-8 on Android; any
        		// failure here is only logged, which leaves the page blank.
        		webView.postUrl(param.getString("url"), param.getString("postStr").getBytes()) ;
        	}
        	catch ( Exception e )
        	{
        		e.printStackTrace() ;
        	}
        }
        else
        {
        	try
        	{
        		webView.loadUrl(param.getString("url"));
        	}
        	catch ( Exception e )
        	{
        		e.printStackTrace() ;
        	}
        }


		
	}
	
	@Override
	public void onClick(View view)
	{
		// isCallback reads as false when absent, so the native reload runs only when the launcher
		// set it; finish runs in either case.
		if(this.getIntent().getExtras().getBoolean("isCallback"))
		{
			onReloadLayer() ;
		}
		finish() ;
	}
}
