/*
 * Drives the store, game-service, ad, analytics and push hooks through the GL view and the
 * activity. Results are read from MassEngine.calls_, the stub services' fields and Robolectric's
 * dialog shadow. Each test gets a freshly set-up activity and an empty call log from start. Tests
 * that change static flags on MassAndroidActivity or the stubs restore them in finally blocks, so
 * later tests begin from the same state.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenvono.drawSlasherj.GameActivity;
import com.fenvono.drawSlasherj.R;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.AdSystemService;
import stubs.StoreService;

/** The app's store, game services, ads, analytics and push, as the engine and the host reach them. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	ActivityController<GameActivity> controller_;
	GameActivity activity_;
	MassGLSurfaceView view_;

	@Before
	public void start() {
		controller_ = Robolectric.buildActivity(GameActivity.class).setup();
		activity_ = controller_.get();
		view_ = (MassGLSurfaceView) activity_.findViewById(R.id.glSurface);
		MassEngine.calls_.clear();
	}

	/**
	 * Shows the loading indicator first so the test can check that the purchase path hides it
	 * again, then returns the engine calls the purchase produced as one string.
	 */
	String purchase(String productId) {
		view_.androidShowLoadingIndicator();
		MassAndroidActivityTest.idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		view_.androidPurchaseProduct(productId);
		MassAndroidActivityTest.idle();
		assertFalse(loading.isShowing());
		return MassEngine.calls_.toString();
	}

	@Test
	public void unpaidStoreFailsThePurchase() {
		// With the stub store left unpaid, the purchase ends in a failure report naming the
		// product.
		assertEquals("[nativeInformOfFailedPurchase(coins)]", purchase("coins"));
	}

	@Test
	public void paidPurchasesAreConsumedOrClosed() {
		StoreService.answerPaidForTest(true);
		try {
			// A paid coins purchase closes with a receipt holding the product, the developer
			// payload and the token, and the token is kept on the activity; full_version also
			// closes, and gold, which is absent from the catalog, fails.
			assertEquals("[nativeClosePurchase(coins, {\"productId\":\"coins\",\"developerPayload\":\"YOUR_DEVELOPER_PAYLOAD\","
					+ "\"purchaseToken\":\"token-coins-1\"}, )]", purchase("coins"));
			assertEquals("token-coins-1", activity_.purchaseProductToken_);
			MassEngine.calls_.clear();
			assertTrue(purchase("full_version").startsWith("[nativeClosePurchase(full_version, {"));
			MassEngine.calls_.clear();
			assertEquals("[nativeInformOfFailedPurchase(gold)]", purchase("gold"));
		} finally {
			StoreService.answerPaidForTest(false);
		}
	}

	@Test
	public void productDataFromTheCatalog() {
		assertEquals("full_version", view_.androidGetProductData("full_version", "id"));
		assertEquals("Coins", view_.androidGetProductData("coins", "title"));
		assertEquals("A pack of coins.", view_.androidGetProductData("coins", "description"));
		// The test expects price to stay empty both before and after the main looper runs; an
		// unknown product also gives an empty string.
		assertEquals("", view_.androidGetProductData("coins", "price"));
		MassAndroidActivityTest.idle();
		assertEquals("", view_.androidGetProductData("coins", "price"));
		assertEquals("", view_.androidGetProductData("gold", "title"));
	}

	@Test
	public void highscoresAndAchievementsReachGameServices() {
		assertTrue(view_.androidCanUseHighscores());
		view_.androidUnlockAchievement("first_win", 50f, true);
		// Scores of 120 and then 80 leave 120 stored, and each dashboard call replaces the label
		// held in dashboard_.
		view_.androidSetHighScore("main", 120, "120", true);
		view_.androidSetHighScore("main", 80, "80", true);
		view_.androidLaunchLeaderboardsDashboard("main");
		assertEquals("{first_win=50.0}", activity_.gameServices_.achievements_.toString());
		assertEquals("{main=120}", activity_.gameServices_.bestScores_.toString());
		assertEquals("leaderboard main", activity_.gameServices_.dashboard_);
		view_.androidLaunchAchievementsDashboard();
		assertEquals("achievements", activity_.gameServices_.dashboard_);
	}

	@Test
	public void fullScreenAdsAndBackWithAndWithoutAnAd() {
		AdSystemService ads = (AdSystemService) activity_.massAdSystem_;
		assertTrue(ads.isStarted_);
		view_.androidAdSystemInit(MassAdSystem.AD_SYSTEM_MOPUB);
		view_.androidAdSystemLoadFullScreenAd(MassAdSystem.AD_SYSTEM_MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_2);
		view_.androidAdSystemShowFullScreenAd(MassAdSystem.AD_SYSTEM_MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_2);
		assertEquals(MassAdSystem.AD_SYSTEM_AD_ITEM_2, ads.showingLocation_);
		// The first back press only closes the full-screen ad that is showing and opens no dialog;
		// the second, with no ad up, opens the quit dialog.
		activity_.onBackPressed();
		assertEquals(AdSystemService.NONE, ads.showingLocation_);
		assertEquals(null, ShadowDialog.getLatestDialog());
		activity_.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		view_.androidAdSystemLoadFullScreenAd(MassAdSystem.AD_SYSTEM_MOPUB, MassAdSystem.AD_SYSTEM_AD_ITEM_1);
		// Shutdown clears the loaded ad, and stopping the activity stops the ad system started in
		// onCreate.
		view_.androidAdSystemShutdown(MassAdSystem.AD_SYSTEM_MOPUB);
		assertEquals(AdSystemService.NONE, ads.loadedLocation_);
		controller_.pause().stop();
		assertFalse(ads.isStarted_);
	}

	@Test
	public void analyticsSessionAndEventsWhileFlurryIsActive() {
		MassAndroidActivity.isFlurryActive_ = true;
		MassAndroidActivity.flurryKey_ = "key";
		try {
			// The flags are set after setup, so a stop-restart-start cycle lets the running
			// activity open a session with the key; stopping ends that session.
			controller_.pause().stop().restart().start();
			assertEquals("key", FlurryAgent.sessionKey_);
			view_.androidFlurryLogEvent("level_done");
			assertEquals(Arrays.asList("level_done"), FlurryAgent.events_);
			controller_.pause().stop();
			assertEquals(null, FlurryAgent.sessionKey_);
		} finally {
			MassAndroidActivity.isFlurryActive_ = false;
			FlurryAgent.events_.clear();
		}
	}

	@Test
	public void pushTokenIsRegisteredAtStart() {
		MassAndroidActivity.isPushNotificationActive_ = true;
		MassAndroidActivity.pushNotificationSenderId_ = "sender";
		try {
			// start() runs again so that onCreate sees the push flags; the token the stub returns
			// begins with the sender id and is also what PUSH_TOKEN reports.
			start();
			assertTrue(MassAndroidActivity.pushNotificationToken_.startsWith("sender:"));
			assertEquals(MassAndroidActivity.pushNotificationToken_, view_.androidGetDeviceInfo("PUSH_TOKEN"));
		} finally {
			MassAndroidActivity.isPushNotificationActive_ = false;
			MassAndroidActivity.pushNotificationToken_ = "";
		}
	}
}
