/*
 * Checks that the app sends the device's GCM token to the backend as it starts and does not send
 * it again once saved. Both tests first wait, through registered, until SharedPreferenceManager
 * holds the token that GoogleCloudMessaging returns. The first test then compares it with what the
 * backend stored for the device's unique id. The second counts RegisterDeviceRequestObserver
 * notifications during a further initializeDeviceDetails call.
 */
package com.drabevel.bestudious.managers.gcm;

import android.content.Context;
import android.os.Looper;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.observers.request.RegisterDeviceRequestObserver;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralsavik.utility.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {

    /** Up before the app starts, since the app registers the device as it starts. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend.StandInBackend.start();
    }

    @Test
    public void atStartTheBackendGetsTheDevicesGcmToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The token is asked for here so it can be compared with the one the app saved and the one
        // the backend received.
        String token = GoogleCloudMessaging.getInstance(context).register("YOUR_GCM_SENDER_ID");
        registered(token);
        assertEquals(token, backend.StandInBackend.deviceToken(Utility.getDeviceUniqueId(context)));
    }

    @Test
    public void aSavedTokenIsNotRegisteredAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        registered(GoogleCloudMessaging.getInstance(context).register("YOUR_GCM_SENDER_ID"));
        final AtomicInteger requests = new AtomicInteger();
        Observer counter = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                requests.incrementAndGet();
            }
        };
        // The counter is attached before initializeDeviceDetails so that any request raised during
        // that call is counted, and it is removed in finally so it does not outlive the test.
        RegisterDeviceRequestObserver.getSharedInstance().addObserver(counter);
        try {
            PushNotificationManager.getSharedInstance().initializeDeviceDetails(context);
            // The sleep gives background work time to raise a request, and idling the main looper
            // runs any posted callbacks, before the count is checked to be 0.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, requests.get());
        } finally {
            RegisterDeviceRequestObserver.getSharedInstance().deleteObserver(counter);
        }
    }

    private static void registered(final String token) throws Exception {
        // Polls for up to 10 seconds because the token is saved some time after the app starts.
        AppRun.until("the saved device token", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return token.equals(SharedPreferenceManager.getSharedInstance().getDeviceTokenFromPreferences());
            }
        });
    }
}
