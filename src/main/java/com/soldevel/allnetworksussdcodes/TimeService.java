/*
 * Background service that checks a remote switch once when created and then about once a day. When
 * the switch reads "on", it downloads a JSON list of entries plus an icon and a background image
 * for each, and stores every entry as an Employee row through DBhelper. All network and database
 * work runs on the Timer's thread. Any exception is caught inside run, because an exception
 * escaping a TimerTask would end the Timer's thread and stop every later run.
 */
package com.soldevel.allnetworksussdcodes;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeService extends Service {       

	/**
	 * 24 * 60 * 60 * 1000 ms is one day, the period between runs.
	 */
	public static final long NOTIFY_INTERVAL = 24 * 60 * 60 * 1000;
	public static final long NOTIFY_INTERVAL1 = 15 * 1000;

	private Handler mHandler = new Handler();

	private Timer mTimer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		if (mTimer != null) {
			mTimer.cancel();
		} else {
			mTimer = new Timer();
		}

		// The delay of 0 makes the first run start immediately after the service is created.
		mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);

	}

	@Override
	public void onDestroy() {
		// Cancelling stops future runs; a run already in progress finishes.
		mTimer.cancel();
		super.onDestroy();
	}

	class TimeDisplayTimerTask extends TimerTask {
		private DBhelper DbHelper;

		@Override
		public void run() {
			try {

				String address = "http://promo.example/add/mainswitch.php";
				String mainswitch = ConnectionUtil.getData(address);
				mainswitch=mainswitch.trim();
				if (mainswitch != null) {
					// Any reply other than "on" (after trimming, ignoring case) skips the whole
					// update for this run.
					if (mainswitch.equalsIgnoreCase("on")) {
						DbHelper =new DBhelper(getApplicationContext());
						try {
							String details = "http://promo.example/add/details.txt";
							String data = ConnectionUtil.getData(details);
							if (data != null) {
								data=data.trim();
								JSONObject jObj = new JSONObject(data);
								// Each element of "data" must have "name", "disc", "package" and
								// "size" strings. A missing key throws, and the outer catch ends
								// the run; rows inserted before that remain stored.
								JSONArray jarray = jObj.getJSONArray("data");
								// Fetched once per run and shared by every row; a null reply is
								// stored as an empty string.
								String install = ConnectionUtil.getData("http://promo.example/add/switch.php");

								DbHelper.open(); 
								try {
									for (int i = 0; i < jarray.length(); i++) {
										// Image files are numbered from 1, so the element at index
										// 0 uses "1.png" and "1_bg.png", index 1 uses "2.png" and
										// "2_bg.png", and so on.
										Bitmap b=getImage("http://promo.example/add/"+(i+1)+".png",512,512);
										Bitmap bg=getImage("http://promo.example/add/"+(i+1)+"_bg.png",800,600);
										if(install==null){
											install="";
										}
										Employee employee= new Employee(b,bg,jarray.getJSONObject(i).getString("name"),jarray.getJSONObject(i).getString("disc"),jarray.getJSONObject(i).getString("package"),install,jarray.getJSONObject(i).getString("size"));
										DbHelper.insertEmpDetails(employee);
									}
								} finally {
									// Closes the database even when a JSON lookup or an insert
									// throws partway through the loop.
									DbHelper.close();
								}
							}
						} catch (CustomException e) {
							String message = e.getMessage();
							Log.w("exception",message);
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {     
							}
						});
					}
				}}catch (Exception e) {
					Log.e("TimeService", e.toString());
				}
		}
		// Reads the image bounds first and only decodes it when it fits the given size
		private Bitmap getImage(String url, int width,int height){
			Bitmap bitmap = null;
			int sampleSize=0;
            BitmapFactory.Options bfo;
			try {

				bitmap = null;
				bfo = new BitmapFactory.Options();
				// In this first pass, decodeStream only fills outWidth and outHeight and returns
				// no bitmap. The second pass opens a fresh connection because the first stream has
				// been consumed. An image over the limit returns null; for example, a 1024×768
				// icon checked against 512×512 gives a null bitmap for that Employee.
				bfo.inJustDecodeBounds = true;
				bfo.inSampleSize = sampleSize;
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is,null, bfo);
				is.close();
				if(bfo.outWidth> width ||bfo.outHeight>height){
					sampleSize++;sampleSize++;
				}else{
					bfo.inJustDecodeBounds = false;
					aURL = new URL(url);
					conn = aURL.openConnection();
					is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is,null, bfo);
					is.close();
				}
			}catch (Exception e) {
				Log.e("getImage", e.toString());
			}
			return bitmap;
		}
		private String getDateTime() {
			// Returns the current local time in the given bracketed pattern.
			SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");
			Date date = new Date();
			return dateFormat.format(date);
		}
	}
}
