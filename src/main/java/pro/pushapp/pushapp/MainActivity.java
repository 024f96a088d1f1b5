/*
 * Opens a web view of the notification service's page when the device has a network connection,
 * and shows a toast otherwise. When the shared preferences hold a push token under "token", the
 * page address includes it. Without a token, the default page loads and a toast says subscription
 * is under way. The token is written by the instance-ID service, which then fires the app's launch
 * intent again so this page can reload with it.
 */
package pro.pushapp.pushapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public class MainActivity extends Activity {

    private static final String TAG = "alex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "START!");

        super.onCreate(savedInstanceState);

        // Must run before setContentView, because window features can only be requested before
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        // check if connected to the internet

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when no network is active, so the null check must come before
        // isConnectedOrConnecting.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            //	        get token from preferences


            String myprefs = "pro.pushapp.pushapp";
            // Mode 0 is private mode; the file name and "token" key match those used by both
            // Firebase services, which is how the token is shared.
            SharedPreferences sharedPref = getSharedPreferences(myprefs, 0);

            String default_url = "https://service.example/me/?transport=android";
            String token = sharedPref.getString("token", null);

            // With no saved token the page is loaded without a token segment.
            String url = default_url;

            if (token != null){
                Log.d(TAG, "Uruchamiam web view bo mam token");
                url = "https://service.example/me/"+token+"/?transport=android&v=11";
            } else {

                Context context = getApplicationContext();
                CharSequence text = "Subscribing to Notifications service...";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

            }


            // Set up only on the connected branch; offline, the layout shows an unloaded web view
            // and the toast.
            WebView myWebView = findViewById(R.id.webview);
            WebSettings webSettings = myWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            myWebView.loadUrl(url);

        } else {

            Context context = getApplicationContext();
            CharSequence text = "PushApp needs Internet connection to work";
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

        }



    }
}
