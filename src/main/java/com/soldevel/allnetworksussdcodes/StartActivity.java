/*
 * Opening screen that, when online, waits for an interstitial ad the same way OpListActivity does.
 * It then shows a start button that opens OpListActivity. The first time the screen is built, it
 * stores a flag in this activity's own preferences, starts TimeService, and sends a one-time
 * install report with the package name and version from a background thread. The poll, the ad
 * listener and onDestroy share timer, handler and dialog, so the wait can be ended either by
 * showing the ad, by timing out, or by the activity being destroyed.
 */
package com.soldevel.allnetworksussdcodes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity {
	
	ImageView start;
	InterstitialAd mInterstitialAd ;
	Timer timer;
	public ProgressDialog dialog;
	Handler handler;
	ConnectionDetector detect_connection;
	int elapsedSeconds=0;
	int step=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detect_connection = new ConnectionDetector(this);
		// Offline, the start screen appears at once; online, it is deferred until the ad closes or
		// the poll gives up after about ten seconds.
		if(detect_connection.isConnectingToInternet()){
			startTimer();

			MobileAds.initialize(this,
					"YOUR_ADMOB_APP_ID");
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					dialog.dismiss();
					setContentView(R.layout.activity_start);
					IntializingWidgets();
				}
			});

		}else{
			setContentView(R.layout.activity_start);
			IntializingWidgets();
		}
	}
	// Checks every second whether the interstitial is ready; after ten ticks the start screen is shown anyway
	private void startTimer() {
		dialog = ProgressDialog.show(StartActivity.this, null, "please wait...",false,false);
		timer = new Timer();
		elapsedSeconds=0;     handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						elapsedSeconds++;                            
						// Once the ad is shown, the screen is built by onAdClosed rather than by
						// this tick.
						if(mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							if(timer!=null){
								timer.cancel();
								timer=null;
								if (dialog!=null&&dialog.isShowing()) {
									dialog.dismiss();								}
							}
						} 
						else if(elapsedSeconds>10){
							if(timer!=null){
								timer.cancel();
							}
							timer = null;
							if (dialog!=null&&dialog.isShowing()) {
								dialog.dismiss();							}
							setContentView(R.layout.activity_start);
							IntializingWidgets();
						}
					}
				});
			}},0,1000 );
	}
	// Leaving the screen during the wait ends it, so nothing touches the finished activity
	@Override
	protected void onDestroy() {
		if(timer!=null){
			timer.cancel();
			handler.removeCallbacksAndMessages(null);
		}
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	private void IntializingWidgets() {
		
		
		// getPreferences uses a file private to this activity, separate from the "themeS" file.
		// Because the flag is committed before the service start and the report, later launches
		// skip them even if the report fails.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		boolean started = preferences.getBoolean("shortcut", false);
		if(!started){
			
			// First launch: start the background service and report the install
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
	        editor.putBoolean("shortcut", true);  
	        editor.commit();
			startService(new Intent(StartActivity.this, TimeService.class));

			// The report runs on its own thread, keeping the request off the main thread.
			new Thread(new Runnable() {
				public void run() {
					String link = "";
					String version ="";
					try{
						PackageInfo pInfo;
						try {
							pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							version = pInfo.versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						link = "http://stats.example/saveappcount.php?name=All_Networks_USSD_Codes" +
								"&package="+getPackageName()+"&imei=123456"+
								"&version="+version+"&sort=160";
						ConnectionUtil.getData(link);

					} catch (CustomException e) {
						e.printStackTrace();
					}
				}
			}).start();
			
		}	
		start =(ImageView) findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap starts a new OpListActivity, which runs its own ad wait when online.
				startActivity(new Intent(StartActivity.this,OpListActivity.class));
			}
		});

	}
}
