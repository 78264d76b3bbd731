/*
 * Exercises MassAndroidActivity's lifecycle, dialogs, sensor, keyboard, links, orientation and
 * data-file handling through a GameActivity. Each test checks the native calls logged in
 * MassEngine.calls_ and the state of the views and dialogs. Many view calls only post work to the
 * main thread, so tests run idle() before looking at dialogs or views, and the other framework
 * tests reuse idle() for the same reason.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.fenvono.drawSlasherj.GameActivity;
import com.fenvono.drawSlasherj.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class MassAndroidActivityTest {

	ActivityController<GameActivity> controller_;
	GameActivity activity_;
	MassGLSurfaceView view_;

	@Before
	public void start() {
		MassEngine.calls_.clear();
		// An accelerometer is added to the shadow sensor manager before the activity is built,
		// because onCreate fetches the default accelerometer and the tilt test needs a non-null
		// one to send events from.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller_ = Robolectric.buildActivity(GameActivity.class).setup();
		activity_ = controller_.get();
		view_ = (MassGLSurfaceView) activity_.findViewById(R.id.glSurface);
	}

	/**
	 * Runs every task queued on the main looper, which is where posted dialog, keyboard and
	 * indicator work lands.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startCreatesViewAudioAndEngine() {
		assertNotNull(view_.massAudio_);
		assertNotNull(view_.mRenderer);
		// the default 470x320 display is at the 320 target height already
		assertEquals(470f, view_.screenWidth_, 0);
		assertEquals(1f, view_.screenScale_, 0);
		assertEquals(1, MassEngine.calls("nativeCreateAudio").size());
		assertEquals(1, MassEngine.calls("nativeCreateView").size());
	}

	@Test
	public void lifecyclePausesResumesAndDestroys() {
		// Setup has already logged creation calls, so the log is cleared again before counting.
		MassEngine.calls_.clear();
		controller_.pause();
		assertEquals("[nativePauseApp()]", MassEngine.calls_.toString());
		controller_.resume();
		activity_.onWindowFocusChanged(false);
		activity_.onWindowFocusChanged(true);
		// Lifecycle pause and resume map to nativePauseApp and nativeResumeApp, while losing and
		// regaining window focus map to the separate focus pair.
		assertEquals("[nativePauseApp(), nativeResumeApp(), nativePauseFocusApp(), nativeResumeFocusApp()]", MassEngine.calls_.toString());
		MassEngine.calls_.clear();
		controller_.pause().stop().destroy();
		// Pause, stop and destroy give two nativePauseApp calls before nativeDone, and destroy
		// drops the view's audio.
		assertEquals("[nativePauseApp(), nativePauseApp(), nativeDone()]", MassEngine.calls_.toString());
		assertEquals(null, view_.massAudio_);
	}

	@Test
	public void backAsksTheQuitDialog() {
		activity_.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		MassEngine.calls_.clear();
		// The negative button resumes the engine and keeps the activity alive; the positive button
		// then finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity_.isFinishing());
		assertEquals(1, MassEngine.calls("nativeResumeApp").size());
		activity_.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity_.isFinishing());
	}

	@Test
	public void tiltReachesTheEngine() {
		MassAndroidActivity.isAccelerometerActive_ = true;
		try {
			// The flag takes effect on resume, so the activity is paused and resumed to register
			// as a listener; the flag is reset before the assertion so that a failure still
			// restores it.
			controller_.pause().resume();
			ShadowSensorManager sensors = shadowOf(MassAndroidActivity.mSensorManager);
			assertTrue(sensors.hasListener(activity_));
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(MassAndroidActivity.mAccelerometer)
					.setValues(new float[] { 10f, 20f, 30f }).setTimestamp(1).build());
		} finally {
			MassAndroidActivity.isAccelerometerActive_ = false;
		}
		// Raw readings of 10, 20 and 30 reach the engine as -1, 2 and 3: each axis is divided by
		// ten and x also changes sign.
		assertEquals("[nativeAccelerate(-1.0, 2.0, 3.0)]", MassEngine.calls("nativeAccelerate").toString());
	}

	@Test
	public void popUpButtonsReportZeroOneAndMinusOne() {
		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		for (int button : buttons) {
			// The same dialog is opened once per button; positive, neutral and negative report 0,
			// 1 and -1 for pop-up id 7.
			view_.androidStartPopUp(7, "Title", "Message", true, "Cancel", true, "Ok", true, "Other");
			idle();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(button).performClick();
			idle();
		}
		assertEquals("[nativePopUpButton(7, 0), nativePopUpButton(7, 1), nativePopUpButton(7, -1)]",
				MassEngine.calls("nativePopUpButton").toString());
	}

	@Test
	public void loadingIndicatorShowsAndHides() {
		view_.androidShowLoadingIndicator();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		view_.androidHideLoadingIndicator();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void textEntryGivesTheTextOnceFinished() {
		view_.androidShowSoftwareKeyboard(0, false, false, false, 10, 0, true);
		view_.androidSoftwareKeyboardSetBounds(10, 20, 200, 30, 1);
		view_.androidSoftwareKeyboardSetText("old");
		idle();
		MassAndroidActivity.CustomAndroidEditText edit = activity_.editText_.editText_;
		assertNotNull(edit.getParent());
		assertEquals("old", edit.getText().toString());
		edit.setText("new name");
		// Until the editor action is done, the keyboard is not finished and the text reads empty,
		// even though the field already holds new text.
		assertFalse(view_.androidSoftwareKeyboardIsFinished());
		assertEquals("", view_.androidSoftwareKeyboardGetText());
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(view_.androidSoftwareKeyboardIsFinished());
		assertEquals("new name", view_.androidSoftwareKeyboardGetText());
		view_.androidHideSoftwareKeyboard();
		idle();
		assertEquals(null, edit.getParent());
	}

	@Test
	public void openUrlAndOrientation() {
		view_.androidOpenUrl("http://localhost/page");
		Intent intent = shadowOf(activity_).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/page", intent.getDataString());
		// Orientation 0 requests portrait and orientation 1 requests landscape.
		view_.androidChangeOrientation(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity_.getRequestedOrientation());
		view_.androidChangeOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity_.getRequestedOrientation());
	}

	@Test
	public void gameDataIsCopiedWholeOrFromParts() throws Exception {
		// split.dat exists only after it is copied; whole.dat is copied as one file, while
		// split.dat is built from its parts joined in order.
		assertFalse(view_.androidCheckResource("split.dat"));
		view_.androidCheckResourceFile("whole.dat");
		view_.androidCheckResourceFile("split.dat");
		assertTrue(view_.androidCheckResource("split.dat"));
		assertEquals("whole file\n", read("whole.dat"));
		assertEquals("first part,second part", read("split.dat"));
	}

	@Test
	public void missingGameDataFinishesAndClearsTheCache() {
		view_.androidCheckResourceFile("whole.dat");
		// Without the second argument, a missing file does not finish the activity; with true it
		// does, and destroying the activity then deletes the assets folder.
		activity_.androidCheckResourceFile("missing.dat");
		assertFalse(activity_.isFinishing());
		activity_.androidCheckResourceFile("missing.dat", true);
		assertTrue(activity_.isFinishing());
		controller_.pause().stop().destroy();
		assertFalse(new File(MassAndroidActivity.assetsDirectory).exists());
	}

	/**
	 * Reads a copied file back from the assets folder as text in the default charset.
	 */
	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(MassAndroidActivity.assetsDirectory + file).toPath()));
	}
}
