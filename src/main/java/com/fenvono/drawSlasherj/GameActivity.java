/*
 * Sets up the folders, sensor handles, product catalog and service objects that
 * MassAndroidActivity and its view read, all in onCreate. It then answers the framework's store,
 * push and game-service hooks by forwarding them to the stub services. A purchase starts when the
 * framework sets purchaseProductId_ and calls sendAndroidStoreRequest, which hands the matching
 * market id to store_. Both the purchase path and purchaseConsumeThread end in closePurchase or
 * informOfFailedPurchase. store_ lives between initInAppService and destroyInAppService, and every
 * store hook checks it for null.
 */
package com.fenvono.drawSlasherj;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;

import com.fenvono.framework.MassAndroidActivity;

import stubs.AdSystemService;
import stubs.GameServices;
import stubs.PushService;
import stubs.StoreService;

/**
 * The activity the host launches: sets the folders, devices, catalog and services the framework
 * reads, then lets MassAndroidActivity run the game.
 */
public class GameActivity extends MassAndroidActivity {

	public static final int REQUEST_PURCHASE = 1001;

	protected StoreService store_ = null;
	public GameServices gameServices_ = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both folders end in a slash because callers append bare file names, as the tests'
		// assetsDirectory + file reads do.
		assetsDirectory = getExternalFilesDir(null).getAbsolutePath() + "/";
		dataDirectory = getFilesDir().getAbsolutePath() + "/";
		// The same model test as MassRenderer's DEVICE_XPERIA_PLAY
		isXperiaPlay_ = Build.MODEL.regionMatches(true, 0, "R800", 0, 3) || Build.MODEL.regionMatches(true, 0, "Z1i", 0, 2);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Placeholder catalog: a consumable and a one-time product; prices come from the store
		STORE_PRODUCT_NUMBER = 2;
		// The catalog arrays are parallel and indexed by product number, so each must hold
		// STORE_PRODUCT_NUMBER entries; index 0 is coins and index 1 is full_version in every
		// array.
		STORE_PRODUCT_ID = new String[] { "coins", "full_version" };
		STORE_PRODUCT_NAME = new String[] { "Coins", "Full version" };
		STORE_PRODUCT_COST = new float[] { 0f, 0f };
		STORE_PRODUCT_PRICE = new String[] { "", "" };
		STORE_PRODUCT_TITLE = new String[] { "Coins", "Full version" };
		STORE_PRODUCT_DESCRIPTION = new String[] { "A pack of coins.", "Unlocks the whole game." };
		STORE_PRODUCT_ANDROID_MARKET_ID = new String[] { "coins", "full_version" };
		STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE = new Managed[] { Managed.MANAGED, Managed.UNMANAGED };

		// gameServices_ must exist before any highscore or achievement hook runs, since those
		// hooks call it without a null check.
		gameServices_ = new GameServices();
		massAdSystem_ = new AdSystemService(this);
		massAdSystem_.init();
		initInAppService();
		registerPushNotification();
	}

	//----------------------------------------------------------------
	// In-app purchases
	//----------------------------------------------------------------

	@Override
	public void initInAppService() {
		store_ = new StoreService();
	}

	@Override
	public void destroyInAppService() {
		store_ = null;
	}

	@Override
	public void sendAndroidStoreRequest() {
		// Maps the product id the engine asked for to its catalog index and market id; if an id
		// appeared twice, the last match would win.
		for (int i = 0; i < STORE_PRODUCT_NUMBER; i++) {
			if (STORE_PRODUCT_ID[i].equals(purchaseProductId_)) {
				purchaseProductNumber_ = i;
				purchaseProductAndroidId_ = STORE_PRODUCT_ANDROID_MARKET_ID[i];
			}
		}
		// Failure is reported when no index was found, when the store is gone or when purchase
		// throws; a successful hand-off returns before that.
		if (purchaseProductNumber_ >= 0 && store_ != null) {
			try {
				store_.purchase(this, REQUEST_PURCHASE, purchaseProductAndroidId_, purchaseProductDeveloperPayload_);
				return;
			} catch (Exception e) {
			}
		}
		informOfFailedPurchase();
	}

	@Override
	public void getInAppProductsDataThread() {
		// store_ is tested on every pass, so the loop stops early if destroyInAppService runs
		// meanwhile; a null price keeps the earlier entry.
		for (int i = 0; store_ != null && i < STORE_PRODUCT_NUMBER; i++) {
			String price = store_.getPrice(STORE_PRODUCT_ANDROID_MARKET_ID[i]);
			if (price != null)
				STORE_PRODUCT_PRICE[i] = price;
		}
	}

	@Override
	public void purchaseConsumeThread() {
		// A consumed token closes the purchase; a missing store or a refused consume reports
		// failure instead.
		if (store_ != null && store_.consume(purchaseProductToken_))
			closePurchase();
		else
			informOfFailedPurchase();
	}

	//----------------------------------------------------------------
	// Push notifications
	//----------------------------------------------------------------

	@Override
	public void registerPushNotification() {
		if (isPushNotificationActive_)
			pushNotificationToken_ = PushService.register(this, pushNotificationSenderId_);
	}

	//----------------------------------------------------------------
	// Highscores and achievements
	//----------------------------------------------------------------

	@Override
	public boolean androidCanUseHighscores() {
		return gameServices_.isSignedIn();
	}

	@Override
	public void androidUnlockAchievement(String id, float percentComplete, boolean showNotification) {
		// showNotification is not passed on; only the id and the percent reach the service.
		gameServices_.unlockAchievement(id, percentComplete);
	}

	@Override
	public void androidSetHighScore(String id, long score, String formatted, boolean ascending) {
		gameServices_.submitScore(id, score);
	}

	@Override
	public void androidLaunchLeaderboardsDashboard(String id) {
		gameServices_.showLeaderboard(id);
	}

	@Override
	public void androidLaunchAchievementsDashboard() {
		gameServices_.showAchievements();
	}
}
