/*
 * Receives the install broadcast and, when it carries a "referrer" extra, saves that string in the
 * private "REFF" preferences with "send" set to false. DetailActivity later reads this pair,
 * reports the referrer and sets "send" to true.
 */
package com.soldevel.allnetworksussdcodes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AdsInstallReceiver extends BroadcastReceiver {
    String referrerby,referrerto,rawReferrer;
    SharedPreferences sharedpreferences;
    RequestQueue referrerQueue;
    @Override
    public void onReceive(Context context, Intent intent) {
        rawReferrer = intent.getStringExtra("referrer");
        referrerQueue = Volley.newRequestQueue(context);
        if(rawReferrer != null)
        {
            sharedpreferences = context.getSharedPreferences("REFF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // A new referrer overwrites the stored one and resets send to false, so it is reported
            // again.
            editor.putString("referrer", rawReferrer);
            editor.putBoolean("send", false);
            editor.commit();
            editor.apply();
        }
        referrerQueue.stop();
    }
}
