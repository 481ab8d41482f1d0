/*
 * Tests AndroidImpl.CheckSubscription against the billing client: the checking flag rises at once
 * and clears when the posted billing answers run. The result is true only when a held purchase
 * lists the SKU asked for, and one client is kept across calls.
 */
package com.unity3d.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Before
    public void start() throws Exception {
        Launcher.launch();
        // bc and the flag are static and outlive each test, so they are reset here to force a new
        // client and a clean start.
        AndroidImpl.bc = null;
        AndroidImpl.CheckingSubscription = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidAnswersFalseAndClearsChecking() {
        AndroidImpl.CheckSubscription("com.example.game.android.sponsor1");
        assertTrue(AndroidImpl.CheckingSubscription);
        idle();
        assertFalse(AndroidImpl.CheckingSubscription);
        assertFalse(AndroidImpl.SubscriptionResult);
    }

    @Test
    public void onlyAPurchaseHoldingTheSkuAnswersTrueAndTheClientIsReused() {
        AndroidImpl.CheckSubscription("sponsor1");
        // The first call built the client and kept it in bc, so a purchase added to it is seen by
        // later queries.
        BillingClient client = AndroidImpl.bc;
        client.addTestPurchase(new Purchase("other", "sponsor1"));
        AndroidImpl.CheckSubscription("sponsor2");
        idle();
        assertFalse(AndroidImpl.CheckingSubscription);
        assertTrue(AndroidImpl.SubscriptionResult);

        // A further check on the same client reuses it; sponsor2 is not among the purchase's SKUs,
        // so this answer is false.
        AndroidImpl.CheckSubscription("sponsor2");
        assertSame(client, AndroidImpl.bc);
        idle();
        assertFalse(AndroidImpl.CheckingSubscription);
        assertFalse(AndroidImpl.SubscriptionResult);
    }
}
