/*
 * Shows the list of codes for one entry chosen by the "id" intent extra, with a header image
 * picked by the "position" extra and the saved theme. When online, onCreate first shows a progress
 * dialog while a one-second timer waits for an interstitial ad. The content then appears either
 * after the ad closes or once the wait passes ten seconds; offline it appears at once.
 * IntializingWidgets builds the screen from the asset file named after the id, and tapping a row
 * opens a dialer with that code. It also sends the install referrer that AdsInstallReceiver stored
 * in the "REFF" preferences, until one report succeeds.
 */
package com.soldevel.allnetworksussdcodes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity {
    Timer timer;
    ListView list;
    String id;
    ImageView img1;
    ConnectionDetector detect_connection;
    public ProgressDialog dialog;
    InterstitialAd mInterstitialAd;
    Handler handler;


    /**
     * Header images indexed by the "position" extra. img and imgr keep the same order of twelve
     * entries; imgr is used for theme "one" or no saved theme, img for theme "two".
     */
    int[] img = new int[]{R.mipmap.airtel, R.mipmap.idea,
            R.mipmap.docomo, R.mipmap.aircel, R.mipmap.reliance, R.mipmap.vodafone,
            R.mipmap.bsnl, R.mipmap.telenor,R.mipmap.videocon, R.mipmap.mtnl, R.mipmap.loop, R.mipmap.virgin};

    int[] imgr = new int[]{R.mipmap.airtelr, R.mipmap.idear,
            R.mipmap.docomor, R.mipmap.aircelr, R.mipmap.reliancer, R.mipmap.vodafoner,
            R.mipmap.bsnlr, R.mipmap.telenorr,R.mipmap.videoconr, R.mipmap.mtnlr, R.mipmap.loopr, R.mipmap.virginr};

    /**
     * Ticks counted by the timer, each adding step; startTimer resets it so every wait starts from
     * zero.
     */
    int elapsedSeconds = 0;
    int step = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detect_connection = new ConnectionDetector(this);
        // Offline there is no ad to wait for, so the else branch builds the content straight away.
        if (detect_connection.isConnectingToInternet()) {
            startTimer();
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener()
            {
                // Once the ad is dismissed the content is built; this and the timeout in
                // startTimer are the two online paths that call setContentView.
                @Override
                public void onAdClosed() {
                    dialog.dismiss();
                    setContentView(R.layout.activity_detail);
                    IntializingWidgets();
                }
            });

        } else {
            setContentView(R.layout.activity_detail);
            IntializingWidgets();
        }
    }
    // Polls every second for the interstitial; after about ten seconds the content is shown without it.
    private void startTimer()
    {
        dialog = ProgressDialog.show(this, null, "please wait...", false, false);
        timer = new Timer();
        elapsedSeconds = 0 ;
        handler = new Handler();
        // The TimerTask runs on a background thread, so each tick is posted to the handler created
        // here on the calling thread, and the ad, dialog and views are touched only there.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        // The first tick runs at once, so the counter reads 1 after it and 11 at
                        // the tick ten seconds later, which is the first to pass the > 10 test.
                        elapsedSeconds = elapsedSeconds + step;
                    // A ready ad is shown and the wait ends without building the content;
                    // onAdClosed builds it after the ad is dismissed.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        if (dialog != null) {
                            if(dialog.isShowing()) {
                              dialog.dismiss();

                            }
                        }
                        }

                    }
                    else if (elapsedSeconds > 10) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                          if (dialog != null) {
                            if(dialog.isShowing()) {
                              dialog.dismiss();
                            }
                        }
                            setContentView(R.layout.activity_detail);
                        IntializingWidgets();

                    }
                    }
                });

            }
        }, 0, 1000);
    }
    // Leaving the screen during the wait ends it, so nothing touches the finished activity.
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            // Also drops ticks already posted but not yet run.
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * Sends the stored referrer first if it is still unreported, then sets the header image and
     * fills the code list for this id.
     */
    private void IntializingWidgets(){
        SharedPreferences sharedpreferences = getSharedPreferences("REFF",
                Context.MODE_PRIVATE);
        Boolean send = sharedpreferences.getBoolean("send", false);
        String ref = sharedpreferences.getString("referrer","");
        // send stays false until a report gets a 200 reply, so an unsent referrer is retried each
        // time this screen is built; an empty string means none was received.
        if (send == false) {

            if (!ref.isEmpty()) {
                trackReferrerAtributes(ref);

            }
        }
        id=getIntent().getStringExtra("id");
        img1= (ImageView) findViewById(R.id.img1);
        SharedPreferences sh = getSharedPreferences("themeS",Context.MODE_PRIVATE);
        String theme = sh.getString("themeS","");
        // A theme other than "one", "two" or empty leaves the image unset. The position extra
        // defaults to 0 and must lie within 0 to 11 to index the twelve-entry arrays.
        if (theme.equals("one")) {
            img1.setImageResource(imgr[getIntent().getIntExtra("position",0)]);

        }
        else if (theme.equals("two")) {
            img1.setImageResource(img[getIntent().getIntExtra("position",0)]);

        }
        else if (theme.isEmpty()) {
            img1.setImageResource(imgr[getIntent().getIntExtra("position",0)]);

        }
        list = (ListView) findViewById(R.id.list);
        // getList returns null instead of a list when the asset text is not valid JSON.
        final DetailAdapter adapter = new DetailAdapter(getApplicationContext(), R.layout.single_list, getList(id));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A code holding alternatives is split on "OR" first, and on "or" only if "OR" is
                // absent. For "*121# OR *123#" the parts are "*121# " and " *123#", spaces kept,
                // and a dialog lets the user pick one; a code with neither is dialed directly.
                String[] separated = null;
                String s = adapter.getNumber(position);
                if (s.contains("OR")) {
                    separated = s.split("OR");

                }
                else if(s.contains("or")) {
                    separated = s.split("or");
                }
                if (separated != null) {
                    final ArrayAdapter<String> ad = new ArrayAdapter<String>(getApplicationContext(),
                            android.R.layout.simple_list_item_1, separated);
                    final Dialog d = new Dialog(DetailActivity.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.dialog_list);
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    final ListView Dlist = (ListView) d.findViewById(R.id.Dlist);
                    Dlist.setAdapter(ad);
                    final String[] finalSeparated = separated;
                    Dlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            d.dismiss();
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Uri.encode escapes characters such as # and spaces, which Uri.parse
                            // would otherwise read as URI syntax; createChooser lets the user pick
                            // the dialer app.
                            intent.setData(Uri.parse(String.format("tel:%s", Uri.encode(finalSeparated[position]))));
                            startActivity(Intent.createChooser(intent, "Select an app"));
                        }
                    });
                    d.show();
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(String.format("tel:%s", Uri.encode(adapter.getNumber(position)))));
                    startActivity(Intent.createChooser(intent, "Select an app"));
                }
            }
        });


    }
    /**
     * Expects assets/<id>.json to hold an object with an array under the same id key, and turns
     * each element's "code" and "name" into a MobileQuotes. optString gives an empty string for a
     * missing key. For id "x" the file looks like {"x":[{"code":"*1#","name":"..."}]}. Any
     * JSONException returns null rather than a partial list.
     */
    public ArrayList<MobileQuotes> getList(String id) {
        ArrayList<MobileQuotes> list = new ArrayList<MobileQuotes>();
        try {
            String json = loadJSONFromAsset(id);
            JSONObject jsonobject = new JSONObject(json);
            JSONArray jarray = jsonobject.getJSONArray(id);

            for (int i = 0; i < jarray.length(); i++) {
                String number = jarray.getJSONObject(i).optString("code");
                String number_quotes = jarray.getJSONObject(i).optString("name");
                MobileQuotes m = new MobileQuotes(number, number_quotes);
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
    /**
     * Reads as many bytes as available() reports in one read and decodes them as UTF-8; returns
     * null when the file cannot be opened or read.
     */
    public String loadJSONFromAsset(String id) {
        String json = null;
        try {
            InputStream is = getAssets().open(id+".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }
    // Reports the stored install referrer and marks it as sent on success.
    private void trackReferrerAtributes(String ref) {
        String referrer;
        try {
            // The stored value is percent-decoded here and encoded again with Uri.encode for the
            // query string.
            referrer = URLDecoder.decode(ref,"UTF-8");
            // The request runs on its own thread because Android does not allow network calls on
            // the main thread; the screen goes on without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpClient httpclient = new DefaultHttpClient();

                    HttpGet httpget = new HttpGet("http://tracking.example/apps/callback.php?id=" + Uri.encode(referrer));
                    HttpResponse response = null;
                    try {
                        response = httpclient.execute(httpget);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Only a 200 status marks the referrer as sent. A null response from a failed
                    // request, or any other status, leaves send false for a later retry.
                    if (response != null) {
                        if (response.getStatusLine() != null) {
                            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                HttpEntity entity = response.getEntity();
                                try {
                                    // The body is read and discarded before the flag is written.
                                    EntityUtils.toString(entity);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                SharedPreferences sharedpreferences = getSharedPreferences("REFF", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putBoolean("send", true);
                                editor.commit();
                                editor.apply();
                            }
                        }
                    }
                    // Reached on every path through the thread, releasing the client's
                    // connections.
                    httpclient.getConnectionManager().shutdown();
                }
            }).start();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

}
