/*
 * Robolectric tests that start MainActivity and deliver push events the way the platform does,
 * then check the page the WebView loads, the toasts, the stored token and the posted
 * notifications. `deliver` looks up which service the manifest declares for an action and starts
 * it. `push` builds on `deliver` by packing a message payload. `posted` and `link` then read back
 * what the service produced. Each test sets up the stored token or the network state itself before
 * triggering the code under test.
 */
package pro.pushapp.pushapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The Robolectric runner simulates the framework, so shadows can report the last loaded URL, the
 * latest toast and the next started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WebView launch(Intent intent) {
        // Checking the component first makes a launcher or relaunch intent that targets another
        // class fail here. Because `setup()` has already run the create and resume steps, the
        // WebView has loaded its page by the time it is returned.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.webview);
    }

    /** Starts the service that the manifest declares for the event, as the push platform does. */
    private void deliver(String action, Bundle extras) throws Exception {
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtras(extras);
        // The service is resolved from the manifest rather than named directly, so the test also
        // proves the declaration exists. If nothing matches, `resolveService` yields null and the
        // test fails with an exception.
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // `startCommand(0, 1)` passes no flags and a start id of 1, which delivers the intent
        // through `onStartCommand` as the platform would.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private void push(String alert, String rdirUrl, String sound) throws Exception {
        Bundle data = new Bundle();
        data.putString("alert", alert);
        data.putString("rdir_url", rdirUrl);
        // `link_url` is derived from `alert`, so "Sale" becomes "text of Sale". Later assertions
        // expect that value as the notification body.
        data.putString("link_url", "text of " + alert);
        data.putString("sound", sound);
        deliver("com.google.firebase.MESSAGING_EVENT", data);
    }

    /** The posted notifications, oldest first. */
    private List<Notification> posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are sorted by id, so "oldest first" holds only as far as the ids rise with
        // each posting.
        return Arrays.stream(nm.getActiveNotifications()).sorted(Comparator.comparingInt(StatusBarNotification::getId))
                .map(StatusBarNotification::getNotification).collect(Collectors.toList());
    }

    private static Uri link(Notification n) {
        // The PendingIntent's shadow exposes the Intent it wraps, and the link is that Intent's
        // data Uri.
        return shadowOf(n.contentIntent).getSavedIntent().getData();
    }

    @Test
    public void launcherOnlineWithoutTokenLoadsGenericPage() throws Exception {
        WebView web = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals("https://service.example/me/?transport=android", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("Subscribing to Notifications service...", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getPackageName(), app.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
    }

    @Test
    public void launcherOfflineOnlyToasts() {
        // A null active network makes the activity see no connection, so no page is loaded and
        // only the offline toast appears.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView web = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals("PushApp needs Internet connection to work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenRefreshStoresTokenAndRelaunchesTokenPage() throws Exception {
        deliver("com.google.firebase.INSTANCE_ID_EVENT", new Bundle());
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token is kept in the "pro.pushapp.pushapp" preferences under "token", and that key
        // is what later pushes read.
        assertEquals(token, app.getSharedPreferences("pro.pushapp.pushapp", 0).getString("token", null));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the relaunch intent so it reuses the existing
        // MainActivity, which then loads the page carrying the token.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("https://service.example/me/" + token + "/?transport=android&v=11", shadowOf(launch(relaunch)).getLastLoadedUrl());
    }

    @Test
    public void messageOnRedirectPathNotifiesWithTokenLink() throws Exception {
        // `commit()` writes synchronously, so the service sees "tok1" when the push arrives.
        app.getSharedPreferences("pro.pushapp.pushapp", 0).edit().putString("token", "tok1").commit();
        push("Sale", "https://service.example/r/42", "jet");
        List<Notification> all = posted();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text of Sale", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.iconwhite1, n.icon);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(n.contentIntent).getSavedIntent().getAction());
        // A redirect on the service's own host gets the transport and token appended. For example,
        // ".../r/42" with token tok1 becomes ".../r/42?transport=android&token=tok1".
        assertEquals(Uri.parse("https://service.example/r/42?transport=android&token=tok1"), link(n));
    }

    @Test
    public void messagesBackToBackEachKeepTheirOwnNotificationAndLink() throws Exception {
        push("First", "https://service.example/r/1", "jet");
        push("Second", "https://elsewhere.example/page", "jet");
        push("Third", null, "jet");
        List<Notification> all = posted();
        assertEquals(3, all.size());
        // With no stored token, the token parameter is left empty. A link on another host is kept
        // as sent, and a null `rdir_url` opens MainActivity instead of a VIEW link.
        assertEquals(Uri.parse("https://service.example/r/1?transport=android&token="), link(all.get(0)));
        assertEquals(Uri.parse("https://elsewhere.example/page"), link(all.get(1)));
        assertEquals(MainActivity.class.getName(), shadowOf(all.get(2).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void soundFollowsPayload() throws Exception {
        push("a", "https://elsewhere.example/", "bell");
        push("b", "https://elsewhere.example/", "silent");
        push("c", "https://elsewhere.example/", "unknown");
        push("d", "https://elsewhere.example/", null);
        List<Notification> all = posted();
        // "bell" maps to the raw bell resource, "silent" gives no sound, and an unknown or missing
        // value falls back to the system default notification sound.
        assertEquals(Uri.parse("android.resource://pro.pushapp.pushapp/" + R.raw.bell), all.get(0).sound);
        assertNull(all.get(1).sound);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, all.get(2).sound);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, all.get(3).sound);
    }
}
