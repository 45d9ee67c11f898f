/*
 * Builds a member screen entirely in code: a header with back button, spinner, title and logo,
 * then the SDK's user ID, then a list with one row for each entry in the SDK's
 * connectionAdapterDict. Each row shows a platform name and a connect button whose icon follows
 * isConnectedPlatform, and tapping a platform that is not connected calls connectPlatform. The
 * list has no rows until the SDK has fetched connected info, so onCreate starts that fetch when
 * needed and redraws the list through the handler. The lifecycle methods keep the SDK's
 * activityContext pointing at this activity while it is resumed.
 */
package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 顯示會員信息(已連接的社交帳號平臺), 和允許用戶連接到社交平臺.
 */
public class FTUserInfoActivity extends Activity {
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the Facebook adapter's static callback, whatever its
		// request code, after the default handling.
		super.onActivityResult(requestCode, resultCode, data);
		
		FacebookConnectionAdapter.callbackOnActivityResult(requestCode, resultCode, data);

	}

	/**
	 * A field, not a local, so the fetch callback and refreshListView can reach the adapter after
	 * onCreate returns.
	 */
	ListView listView = null;
	/**
	 * Created on the thread that builds the activity, the main thread, so runnables posted here
	 * may touch views.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Static but weak, so the activity can be reached from a static context without the reference
	 * itself keeping a finished activity alive; it is set at the end of onCreate.
	 */
	static WeakReference<FTUserInfoActivity> userInfoActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Density factor that turns dp sizes into pixels; at density 2.0 the 50 dp header below
		// becomes 100 px.
		float scale = this.getResources().getDisplayMetrics().density;
		int pad = 0;
		
		/**
		 * Set up Views
		 */
		
		LinearLayout mainLayout = new LinearLayout(this); 
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT)); 
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout headerLayout = new RelativeLayout(this);
		headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				(int)(50*scale)));
		headerLayout.setBackgroundColor(0xffe64b3d);
		mainLayout.addView(headerLayout);
		
		LinearLayout backButtonLayout = new LinearLayout(this);
		backButtonLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		headerLayout.addView(backButtonLayout);
		
		Button backButton = new Button(this);
		backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_back, 0, 0, 0); // left,top,right, bottom
		backButton.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The button background matches the header colour, so only the back icon stands out.
		backButton.setBackgroundColor(0xffe64b3d);
		backButton.setOnClickListener(new OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				finish();
			} 
		});
		backButtonLayout.addView(backButton);
		
		ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyle);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Stays hidden unless onCreate finds the connected info not yet fetched.
		progressBar.setVisibility(View.GONE);
		backButtonLayout.addView(progressBar);
		
		TextView headerText = new TextView(this);
		headerText.setText("會員中心");
		RelativeLayout.LayoutParams headerTextParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, so the title is centred across the whole header no matter how
		// wide the back button area is.
		headerTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	    headerText.setLayoutParams(headerTextParams);
		headerText.setTextColor(0xffffffff);
		headerText.setTextSize(20.0f);
		headerLayout.addView(headerText);
		
		ImageView cyroliaLogo = new ImageView(this);
		cyroliaLogo.setImageResource(R.drawable.ft_logo);
		RelativeLayout.LayoutParams logoParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		cyroliaLogo.setLayoutParams(logoParams);
		headerLayout.addView(cyroliaLogo);
		
		LinearLayout emailLayout = new LinearLayout(this);
		// 30 dp on the sides and 15 dp above and below; at density 1.5 that is 45 px and 22 px,
		// since the cast drops the .5.
		pad = (int) (scale * 30);
		int ypad = (int) (scale * 15);
		emailLayout.setPadding(pad, ypad, pad, ypad);
		emailLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		emailLayout.setOrientation(LinearLayout.VERTICAL);
		emailLayout.setBackgroundColor(0xffffffff);
		mainLayout.addView(emailLayout);
		
		TextView emailText = new TextView(this);
		emailText.setText("帳號：");
		emailText.setPadding(0, 0, 0, (int)(scale*5));
		emailText.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		emailText.setTextColor(0xff888888);
		emailText.setTextSize(14.0f);
		emailText.setTypeface(null, Typeface.BOLD);
		emailLayout.addView(emailText);
		
		TextView emailText2 = new TextView(this);
		// Read once at creation; this label is not updated later.
		emailText2.setText(CyroliaSDK.sharedInstance().userCyroliaID);
		emailText2.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		emailText2.setTextSize(14.0f);
		emailText2.setTextColor(0xff000000);
		emailText2.setTypeface(null, Typeface.BOLD);
		emailLayout.addView(emailText2);

		RelativeLayout line = new RelativeLayout(this);
		line.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				(int)(1*scale)));
		line.setBackgroundColor(0x44888888);
		mainLayout.addView(line);
		
		// The keys are copied once, and row positions index this array, so the row order is the
		// map's key order at creation time.
		final String connectionAdapterTypeID[] = new String[CyroliaSDK.sharedInstance().connectionAdapterDict.size()];
		CyroliaSDK.sharedInstance().connectionAdapterDict.keySet().toArray(connectionAdapterTypeID);
		
		listView = new ListView(this);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT,
				.9f));
		listView.setBackgroundColor(0xffffffff);
		// Rows are drawn with no separator lines.
		listView.setDivider(null);
		listView.setAdapter(new BaseAdapter() {
			
			@Override
			public int getCount() {
				// With zero rows, no connect button is shown until the SDK reports that the
				// connected info has been fetched.
				if (!CyroliaSDK.sharedInstance().isFetchedConnectedInfo())
					return 0;
				return CyroliaSDK.sharedInstance().connectionAdapterDict.size();
			}

			@Override
			public Object getItem(int position) {
				// Looks up the adapter through the key snapshot, the same way getView does.
				return CyroliaSDK.sharedInstance().connectionAdapterDict.get(connectionAdapterTypeID[position]);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, 
					ViewGroup parent) {
				
				RelativeLayout view;
				// A new row builds its view tree once; a recycled row keeps it, and only the
				// label, button data and icon below are bound again for the new position.
				if (convertView == null) {
					view = new RelativeLayout(FTUserInfoActivity.this);
					view.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, 
							AbsListView.LayoutParams.WRAP_CONTENT));
					view.setPadding((int) (scale * 30), (int) (scale * 10), (int) (scale * 30), (int) (scale * 10));
					view.setBackgroundColor(0xffffffff);
					
					TextView typeNameText = new TextView(FTUserInfoActivity.this);
					RelativeLayout.LayoutParams typeNameTextParams =new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, 
							RelativeLayout.LayoutParams.MATCH_PARENT);
					typeNameTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
					typeNameTextParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
					typeNameText.setLayoutParams(typeNameTextParams);
					typeNameText.setTextColor(0xff888888);
					typeNameText.setTextSize(20.0f);
					// Fixed ids 1 and 2 let a recycled row find its label and button with
					// findViewById; they only need to be unique within one row.
					typeNameText.setId(1);
					view.addView(typeNameText);
					
					DataButton connectButton = new DataButton(FTUserInfoActivity.this);
					RelativeLayout.LayoutParams connectButtonParams =new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, 
							RelativeLayout.LayoutParams.MATCH_PARENT);
					connectButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					connectButton.setLayoutParams(connectButtonParams);
					// A fully transparent background, so only the connect icon is visible.
					connectButton.setBackgroundColor(0x00ffffff);
					connectButton.setOnClickListener(new OnClickListener() { 
						@Override 
						public void onClick(View v) { 
							// The listener is attached once per row view, so the type ID is read
							// from the button's data, which getView sets again on each reuse, not
							// from the position at creation.
							String typeID = ((DataButton) v).data;
							if (CyroliaSDK.sharedInstance().isConnectedPlatform(typeID)) {
								// ignore
							} else {
								// No completion listener is given, so nothing in this handler
								// redraws the row when the connection finishes.
								CyroliaSDK.sharedInstance().connectPlatform(typeID, null);
							}
						} 
					});
					connectButton.setId(2);
					view.addView(connectButton);
				} else {
					view = (RelativeLayout) convertView;
				}
				
				ConnectionAdapter ca = CyroliaSDK.sharedInstance().connectionAdapterDict.get(connectionAdapterTypeID[position]);
				
				TextView typeNameText = (TextView) view.findViewById(1);
				typeNameText.setText(ca.getPlatformName());
				
				// Connection state is read each time a row is bound, so notifyDataSetChanged is
				// enough to switch a row's icon.
				boolean isConnected = CyroliaSDK.sharedInstance().isConnectedPlatform(ca.getPlatformTypeID()); 
				DataButton connectButton = (DataButton) view.findViewById(2);
				connectButton.data = ca.getPlatformTypeID();
				// The connected icon for linked platforms and the connect icon for the rest.
				connectButton.setCompoundDrawablesWithIntrinsicBounds(
						isConnected?R.drawable.ft_connected:R.drawable.ft_connect, 0, 0, 0); // left,top,right, bottom

				return view;
			}
		});
		mainLayout.addView(listView);
		
		TextView readMsg = new TextView(this);
		readMsg.setText("連接帳號後，可到遊戲官網使用部份會員功能。\n注意：連接帳號並不會保留遊戲帳號，如要保留帳號請使用引繼功能。");
		readMsg.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		readMsg.setTextSize(9.0f);
		readMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		readMsg.setTextColor(0xff888888);
		readMsg.setBackgroundColor(0xffffffff);
		int unitMargin = (int) (2 * scale);
		readMsg.setPadding(0, unitMargin, 0, unitMargin);
		mainLayout.addView(readMsg);
		
		setContentView(mainLayout);
		
		// The orientation comes from the SDK, so every SDK screen follows the same setting.
		this.setRequestedOrientation(CyroliaSDK.sharedInstance().screenOrientation);

		
		// fetch connected platform info on load

		if (!CyroliaSDK.sharedInstance().isFetchedConnectedInfo()) {
			// The spinner shows only while a fetch is pending.
			progressBar.setVisibility(View.VISIBLE);
			// Both outcomes post their view changes through handler instead of touching views in
			// the callback, so the view work runs on the main thread whatever thread calls
			// onComplete.
			CyroliaSDK.sharedInstance().fetchConnectedInfo(new FetchConnectedInfoListener() {
				
				@Override
				public void onComplete(boolean success) {
					if (success) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								BaseAdapter ba = (BaseAdapter) listView.getAdapter();
								// getCount checks isFetchedConnectedInfo again, so this redraw is
								// what makes the rows appear after a successful fetch.
								ba.notifyDataSetChanged();
							}
						});
					} else {
						// A failure only hides the spinner; the SDK has shown its alert.
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
							}
						});
					}
				}
			});
		}
		
		userInfoActivity = new WeakReference<FTUserInfoActivity>(FTUserInfoActivity.this);
		// Set here and again in onResume; onPause clears it, so the shared field names this
		// activity only while it is resumed.
		CyroliaSDK.sharedInstance().activityContext = this;
	}
	
	@Override
	public void onPause() {
		// Cleared before super.onPause, so the field no longer names this activity once it starts
		// pausing.
		CyroliaSDK.sharedInstance().activityContext = null;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		CyroliaSDK.sharedInstance().activityContext = this;
	}
	
	/**
	 * Posts through handler, so a caller on any thread can ask for a redraw; listView must already
	 * exist, which onCreate ensures before returning.
	 */
	public void refreshListView() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BaseAdapter ba = (BaseAdapter) listView.getAdapter();
				ba.notifyDataSetChanged();				
			}
		});
	}

}
