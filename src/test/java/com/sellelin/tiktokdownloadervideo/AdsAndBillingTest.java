/*
 * Checks under Robolectric that the remove-ads purchase and the ad helpers agree. A cancelled
 * purchase keeps the banner, while a purchase recorded before the click or before start hides it
 * and stops interstitials. Interstitials are requested on a fixed schedule. Ad requests are
 * counted from log lines tagged "Ads" that end in the ad unit's string.
 */
package com.sellelin.tiktokdownloadervideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    /** How many ads of that unit were asked for (the ads stand-in logs each one it has not). */
    private static int adLoads(Context context, int adUnit) {
        int loads = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
            if (item.msg.endsWith(context.getString(adUnit)))
                loads++;
        return loads;
    }

    private static boolean adsRemoved(Context context) {
        return context.getSharedPreferences("top9", Context.MODE_PRIVATE).getBoolean("removeads_1", false);
    }

    @Test
    public void anUnpaidPurchaseLeavesTheAdsOn() throws Exception {
        MainActivity main = AppStarter.start();
        main.findViewById(R.id.btRemoveAds).performClick();

        // Without a recorded purchase the billing client answers USER_CANCELED, so nothing is
        // written to "top9".
        assertFalse(adsRemoved(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
        // Exactly one banner request, the one from onCreate. The cancelled purchase must not cause
        // another.
        assertEquals(1, adLoads(main, R.string.banner));
    }

    @Test
    public void aPurchaseTurnsTheAdsOff() throws Exception {
        MainActivity main = AppStarter.start();
        // Recorded before the click, so launchBillingFlow answers OK for this product.
        BillingClient.recordPurchase(main, "removeads_1");
        main.findViewById(R.id.btRemoveAds).performClick();

        assertTrue(adsRemoved(main));
        assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
        AppStarter.open(main, R.id.btPlayer);
        // No interstitial is requested for the player screen once ads are off. The banner count
        // stays at the single load made before the purchase.
        assertEquals(0, adLoads(main, R.string.intersitial_2nd));
        assertEquals(1, adLoads(main, R.string.banner));
    }

    @Test
    public void aPastPurchaseTurnsTheAdsOffAtStart() throws Exception {
        // Recorded before start, so the purchase-history query made during onCreate finds it.
        BillingClient.recordPurchase(RuntimeEnvironment.getApplication(), "removeads_1");
        MainActivity main = AppStarter.start();

        assertTrue(adsRemoved(main));
        assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void interstitialsComeOnTheFirstClickAndEveryThirdAfter() throws Exception {
        MainActivity main = AppStarter.start();
        File folder = new File(main.getFilesDir(), "TikTokFiles");
        folder.mkdir();
        // One file, so the player's list has a row to tap.
        new File(folder, "b.jpg").createNewFile();
        // Cumulative counts: 1 after the first visit, still 1 after the second and third, and 2
        // after the fourth. That is the first click and then every third one after it.
        int[] expected = {1, 1, 1, 2};

        VideoV2TikActivity player = null;
        for (int visit = 0; visit < expected.length; visit++) {
            player = (VideoV2TikActivity) AppStarter.open(main, R.id.btPlayer);
            assertEquals(expected[visit], adLoads(main, R.string.intersitial_2nd));
        }
        AdapterView<?> list = player.findViewById(R.id.listview);
        // A row from the last player screen. Its taps are counted against a separate ad unit that
        // follows the same schedule.
        View row = list.getAdapter().getView(0, null, list);
        for (int tap = 0; tap < expected.length; tap++) {
            row.findViewById(R.id.imgUrl).performClick();
            assertEquals(expected[tap], adLoads(main, R.string.intersitial_5nd));
        }
    }
}
