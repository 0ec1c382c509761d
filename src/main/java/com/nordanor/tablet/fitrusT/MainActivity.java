package com.nordanor.tablet.fitrusT;

import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * React Native host activity that also starts App Center analytics and crash reporting from a
 * bundled config file.
 */
public class MainActivity extends ReactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the tablet screen awake while this activity is in the foreground.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Appcenter
    String appSecret = null;
    try {
        InputStream is = getApplicationContext().getAssets().open("appcenter-config.json");

        // available() is taken as the whole asset size and a single read() fills the buffer; both
        // hold for a small asset read in one go.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        String json = new String(buffer, "UTF-8");

        JSONObject obj = new JSONObject(json);
        appSecret = obj.getString("app_secret");
    } catch (IOException | JSONException ex) {
        // A missing asset or key leaves appSecret null, and App Center is still started below with
        // that null secret.
        ex.printStackTrace();
    }

    AppCenter.start(getApplication(), appSecret, Analytics.class, Crashes.class);
}

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "fitrusBS";
  }
}
