/*
 * Tests AppDelegate.isNetworkAvailable and what happens to feedback submitted while offline. The
 * first test signs in, opens the feedback item from the navigation drawer's menu, types and
 * submits with the network off, and checks that no dialog answers. It then turns the network on,
 * without a second submit, and waits up to 10 s for the thank-you dialog. The second test sends a
 * connectivity broadcast for a connected ethernet network and expects the flag to turn false.
 */
package com.drabevel.bestudious.managers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.drabevel.bestudious.AppRun;
import com.drabevel.bestudious.R;
import com.drabevel.bestudious.modules.home.MainActivity;
import com.drabevel.bestudious.utility.AppDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    /**
     * Runs after every test, including failed ones.
     */
    @After
    public void close() {
        AppRun.closeAll();
    }

    @Test
    public void feedbackSentOfflineGoesOutWhenTheNetworkReturns() throws Exception {
        MainActivity main = AppRun.signIn(AppRun.account("secret1", 1, "1"), "secret1");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.feedback_item, 0);
        // performIdentifierAction triggers the item's handling as a tap would, without opening the
        // drawer. Idling then runs what that posted, so the feedback field exists before typing.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.type(main, R.id.feedbackEditText, "Sent on the train");

        AppRun.network(false);
        assertFalse(AppDelegate.isNetworkAvailable);
        AppRun.click(main, R.string.submit);
        // The half second gives background work time to act before idle runs any result on the
        // main thread. A null latest dialog shows that nothing answered the offline submit.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Restoring the network is the only trigger for the held feedback; nothing is clicked
        // again.
        AppRun.network(true);
        assertTrue(AppDelegate.isNetworkAvailable);
        AppRun.until("the feedback answer", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && AppRun.withText(dialog.getWindow().getDecorView(), "Thank you for your feedback.") != null;
            }
        });
    }

    @Test
    public void aConnectedNetworkOfAnotherTypeIsNotInternet() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        AppRun.network(true);
        assertTrue(AppDelegate.isNetworkAvailable);
        // The arguments are detailed state, type, subtype, isAvailable and state: an ethernet
        // network that is available and connected.
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).setActiveNetworkInfo(ethernet);
        // The broadcast makes registered receivers re-read the active network, and idling delivers
        // it. A connected ethernet network still leaves the flag false, so ethernet does not count
        // as internet here.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppDelegate.isNetworkAvailable);
    }
}
