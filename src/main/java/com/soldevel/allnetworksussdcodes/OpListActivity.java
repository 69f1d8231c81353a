/*
 * Shows the operator picker as either a list or a grid. When the device is online, it first waits
 * up to about ten seconds for an interstitial ad. Offline, onCreate builds the screen at once;
 * online, it shows a progress dialog and starts a one-second poll, and either the poll or the ad's
 * close callback later inflates the layout and calls IntializingWidgets. IntializingWidgets wires
 * the layout toggle and calls loadList. The "themeS" preference, which OperatorGridAdapter also
 * reads, picks the layout: "one" or unset gives the list, "two" the grid. Tapping an entry opens
 * DetailActivity with the operator name and its index.
 */
package com.soldevel.allnetworksussdcodes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OpListActivity extends Activity {
	
	ListView oplist;
	ImageView theme;
	GridView  gridView;
	OperatorGridAdapter adapter;
	ArrayList<ListItem> list; 
	/**
	 * operators, img and imgr are parallel arrays: index i of each must describe the same
	 * operator, because loadList pairs them by index and DetailActivity receives that index as
	 * "position". img supplies the grid icons and imgr the list icons.
	 */
	String[] operators={
			"Airtel" ,"Idea" ,"Tata Docomo", "Aircel","Reliance",
			"Vodafone","BSNL", "Telenor","Videocon" ,"Mtnl" ,
			"Loop" ,"Virgin" 
	};
	int[] img={
			R.mipmap.airtel,R.mipmap.idea,R.mipmap.docomo,
			R.mipmap.aircel,R.mipmap.reliance,R.mipmap.vodafone,
			R.mipmap.bsnl,R.mipmap.telenor,R.mipmap.videocon,
			R.mipmap.mtnl,R.mipmap.loop,R.mipmap.virgin 
	};
	int imgr[]={
			R.mipmap.airtelr,R.mipmap.idear,R.mipmap.docomor,
			R.mipmap.aircelr,R.mipmap.reliancer,R.mipmap.vodafoner,
			R.mipmap.bsnlr,R.mipmap.telenorr,R.mipmap.videoconr,
			R.mipmap.mtnlr,R.mipmap.loopr,R.mipmap.virginr 
	};
	ConnectionDetector detect_connection;
	Timer timer;
	public ProgressDialog dialog;
	Handler handler;
	int elapsedSeconds=0;
	InterstitialAd mInterstitialAd ;
	int step=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detect_connection = new ConnectionDetector(this);
		if(detect_connection.isConnectingToInternet()){
			// startTimer runs before the ad object exists, but each tick is posted to the main
			// thread through the handler, so the first tick runs only after onCreate returns and
			// mInterstitialAd has been assigned.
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
					setContentView(R.layout.activity_op_list);
					IntializingWidgets();
				}
			});

		}else{
			setContentView(R.layout.activity_op_list);
			IntializingWidgets();
		}
	}

	// Checks every second whether the interstitial is ready; after ten ticks the list is shown anyway
	private void startTimer() {
		dialog = ProgressDialog.show(OpListActivity.this, null, "please wait...",false,false);
		timer = new Timer();
		elapsedSeconds=0;     handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Ticks come at 0, 1, 2 ... seconds, so elapsedSeconds reaches 11 on the
						// tick at about 10 s, and only then does the fallback below build the
						// screen without an ad.
						elapsedSeconds++;                            
						// Showing the ad stops the poll but does not build the screen; onAdClosed
						// does that when the user closes the ad.
						if(mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							if(timer!=null){
								timer.cancel();
								// A null timer marks the wait as over, and onDestroy checks this.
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
							setContentView(R.layout.activity_op_list);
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
			// Removes a tick that is already posted but not yet run, so it cannot call
			// setContentView on a destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Must run only after setContentView(R.layout.activity_op_list), because these lookups need
	 * that layout and loadList uses the views without null checks.
	 */
	private void IntializingWidgets() {
		
		
		oplist =(ListView) findViewById(R.id.list);
		gridView =(GridView) findViewById(R.id.gridlist);
		theme=(ImageView) findViewById(R.id.theme);
		loadList();
		theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggle rule: "one" becomes "two", "two" becomes "one", and unset becomes "two".
				// Any other stored value is left unchanged. apply updates the in-memory
				// preferences at once, so the loadList call below already reads the new value.
				String themeS=getSharedPreferences("themeS", MODE_PRIVATE).getString("themeS", "");
				if(themeS.equals("one")){
					SharedPreferences.Editor editor = getSharedPreferences("themeS", MODE_PRIVATE).edit();
					editor.putString("themeS","two");  
					editor.apply();
					editor.commit();
				}else if(themeS.equals("two")){
					SharedPreferences.Editor editor = getSharedPreferences("themeS", MODE_PRIVATE).edit();
					editor.putString("themeS","one");  
					editor.apply();
					editor.commit();
				}else if(themeS.isEmpty()){
					SharedPreferences.Editor editor = getSharedPreferences("themeS", MODE_PRIVATE).edit();
					editor.putString("themeS","two");  
					editor.apply();
					editor.commit();
				}
				loadList();
			}
		});
		
	}
	public void loadList(){

		// Each call builds a new list and adapter. When the stored value is not "one", "two" or
		// empty, none of the branches run.
		String themeS=getSharedPreferences("themeS", MODE_PRIVATE).getString("themeS", "");
		list=new ArrayList<ListItem>();
		if(themeS.equals("one")){
			for(int i=0;i<operators.length;i++){
				list.add(new ListItem(operators[i], imgr[i]));
			}
			// The layout id given here is the same one OperatorGridAdapter.getView inflates for
			// this preference value, so rows and container agree.
			adapter = new OperatorGridAdapter(getApplicationContext(), R.layout.single_operator_grid, list);
			theme.setImageResource(R.mipmap.grid_view);
			oplist.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			gridView.setVisibility(View.GONE);
			oplist.setAdapter(adapter);
		}else if(themeS.equals("two")){
			for(int i=0;i<operators.length;i++){
				list.add(new ListItem(operators[i], img[i]));
			}
			adapter = new OperatorGridAdapter(getApplicationContext(), R.layout.grid_item, list);
			theme.setImageResource(R.mipmap.list_view);
			oplist.setVisibility(View.INVISIBLE);
			oplist.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(adapter);
		}else if(themeS.isEmpty()){
			for(int i=0;i<operators.length;i++){
				list.add(new ListItem(operators[i], imgr[i]));
			}
			adapter = new OperatorGridAdapter(getApplicationContext(), R.layout.single_operator_grid, list);
			theme.setImageResource(R.mipmap.grid_view);
			oplist.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.INVISIBLE);
			oplist.setAdapter(adapter);
		} 
		// Both listeners read the adapter field, which holds the adapter from the latest loadList
		// call, so a clicked position maps to the list currently shown.
		oplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Intent intent = new Intent(OpListActivity.this, DetailActivity.class);
				intent.putExtra("id", adapter.getText(position));
				intent.putExtra("position",position);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Intent intent = new Intent(OpListActivity.this, DetailActivity.class);
				intent.putExtra("id", adapter.getText(position));
				intent.putExtra("position",position);
				startActivity(intent);
			}
		});
	}
	
}
