/*
 * Turns each incoming Firebase data message into a system notification. The payload's alert
 * becomes the title and link_url the text. Tapping opens rdir_url if present, otherwise
 * MainActivity. The sound field picks one of four bundled sounds, the default notification sound,
 * or no sound for "silent". The saved push token is read from the same preferences MainActivity
 * uses and appended to the service's own redirect links.
 */
package pro.pushapp.pushapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "alex";

    /**
     * Static, so it spans all messages handled in this process and starts again from zero when the
     * process is restarted.
     */
    private static int lastId;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String alert = remoteMessage.getData().get("alert");
        String rdir_url = remoteMessage.getData().get("rdir_url");
        String link_url = remoteMessage.getData().get("link_url");
        String sound = remoteMessage.getData().get("sound");

        Log.d(TAG, "Notification! "+ alert + " " + rdir_url + " "+ sound );

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Get token
        String myprefs = "pro.pushapp.pushapp";
        SharedPreferences sharedPref = getSharedPreferences(myprefs, 0);
        // Default "" means a missing token yields a link ending in "token=" rather than the text
        // "null".
        String token = sharedPref.getString("token", "");


        Intent resultIntent = new Intent(Intent.ACTION_VIEW);

        // pass the token along to the service's own redirect links
        if(rdir_url == null){
            // No redirect in the payload: the tap opens MainActivity, and CLEAR_TOP closes any
            // activities above an existing instance.
            resultIntent = intent;
        } else if(rdir_url.startsWith("https://service.example/r/")){
            resultIntent.setData(Uri.parse(rdir_url + "?transport=android&token="+ token));
        } else {
            resultIntent.setData(Uri.parse(rdir_url));
        }



        long currentTimeMillis = System.currentTimeMillis();
        // Seconds since the epoch, moved past the last id given, so that each message keeps its
        // own notification and its own PendingIntent (request code and id are the same number).
        int time = Math.max((int) (currentTimeMillis / 1000L), lastId + 1);
        // Example: two messages arriving in the same second S get ids S and S+1, so neither
        // replaces the other.
        lastId = time;
        // FLAG_UPDATE_CURRENT only updates a pending intent with the same request code, and each
        // message uses a fresh code, so each notification keeps its own target.
        PendingIntent pending = PendingIntent.getActivity(this, time, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);



        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //set sound according to payload
        if("jet".equals(sound)){
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.jet);
        }
        if("guitar".equals(sound)){
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guitar);
        }
        if("bell".equals(sound)){
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bell);
        }
        if("airplane".equals(sound)){
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.airplane);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.iconwhite1)
                .setContentTitle(alert)
                .setContentText(link_url)
                .setAutoCancel(true)
                .setContentIntent(pending);

        // A missing sound field is null, not "silent", so it still plays the default sound.
        if(!"silent".equals(sound)){
            notificationBuilder = notificationBuilder.setSound(soundUri);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same id as the request code, so each message adds a new notification rather
        // than replacing an earlier one.
        notificationManager.notify(time, notificationBuilder.build());


    }
}
