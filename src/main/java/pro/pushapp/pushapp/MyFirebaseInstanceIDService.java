/*
 * Stores each new Firebase push token in the app's shared preferences under "token", then fires
 * the app's launch intent so the page reloads with the token in its address.
 */
package pro.pushapp.pushapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "alex";

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token");

        String myprefs = "pro.pushapp.pushapp";
        SharedPreferences sharedPref = getSharedPreferences(myprefs, 0);
        // save token
        SharedPreferences.Editor settings = sharedPref.edit();
        settings.putString("token", refreshedToken);
        // commit writes synchronously, so the token is stored before the activity is started and
        // reads it.
        settings.commit();
        Log.d(TAG, "Token saved. Restarting activity");
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
        // If the launched activity is already in the task, activities above it are closed and it
        // receives this intent.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);



    }

    private void sendRegistrationToServer(String token) {
    }
}
