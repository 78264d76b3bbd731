/*
 * Feeds synthetic touch and key events to the GL view and the activity on a 640x360 dp xhdpi
 * configuration and checks the engine calls they produce. The device model is set before each
 * activity is built, because onCreate decides from the model whether keys take the gamepad path.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenvono.drawSlasherj.GameActivity;
import com.fenvono.drawSlasherj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class MassGLSurfaceViewTest {

	GameActivity activity_;
	MassGLSurfaceView view_;

	void start(String model) {
		ShadowBuild.setModel(model);
		activity_ = Robolectric.buildActivity(GameActivity.class).setup().get();
		view_ = (MassGLSurfaceView) activity_.findViewById(R.id.glSurface);
		MassEngine.calls_.clear();
	}

	/**
	 * Builds a one-pointer MotionEvent carrying the given pointer id, so each call reports a
	 * single pointer.
	 */
	void touch(int action, int id, float x, float y) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.id = id;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.x = x;
		coords.y = y;
		long now = SystemClock.uptimeMillis();
		view_.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Sends a key event with the given meta state through the activity, where key handling starts.
	 */
	void key(int action, int keyCode, int meta) {
		activity_.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, meta));
	}

	@Test
	public void touchesAreScaledAndPairedPerPointer() {
		start("Pixel");
		// 1280x720 pixels: the 320 target height gives screenScale_ 4/9
		touch(MotionEvent.ACTION_DOWN, 0, 360, 180);
		// 360 × 4/9 = 160 and 180 × 4/9 = 80; the repeated move to the same point is reported only
		// once.
		touch(MotionEvent.ACTION_MOVE, 0, 720, 360);
		touch(MotionEvent.ACTION_MOVE, 0, 720, 360);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 90, 90);
		touch(MotionEvent.ACTION_POINTER_UP, 1, 90, 90);
		// The up reports the last known point, 320, 160, rather than its own 900, 450.
		touch(MotionEvent.ACTION_UP, 0, 900, 450);
		assertEquals("[nativeTouchBegun(0, 160.0, 80.0), nativeTouchMoved(0, 320.0, 160.0), nativeTouchBegun(1, 40.0, 40.0),"
				+ " nativeTouchEnded(1, 40.0, 40.0), nativeTouchEnded(0, 320.0, 160.0)]", MassEngine.calls_.toString());
	}

	@Test
	public void touchRepeatsAndRestartsOnASlot() {
		start("Pixel");
		// Pins the calls for out-of-order events on slot 2 (an unmatched move, repeated downs, a
		// down at a new point, repeated cancels) and a down on pointer id 16, with 90 and 180
		// scaling to 40 and 80.
		touch(MotionEvent.ACTION_MOVE, 2, 90, 90);
		touch(MotionEvent.ACTION_POINTER_UP, 2, 90, 90);
		touch(MotionEvent.ACTION_POINTER_DOWN, 2, 90, 90);
		touch(MotionEvent.ACTION_POINTER_DOWN, 2, 90, 90);
		touch(MotionEvent.ACTION_POINTER_DOWN, 2, 180, 180);
		touch(MotionEvent.ACTION_CANCEL, 2, 180, 180);
		touch(MotionEvent.ACTION_CANCEL, 2, 180, 180);
		touch(MotionEvent.ACTION_DOWN, 16, 180, 180);
		assertEquals("[nativeTouchBegun(2, 40.0, 40.0), nativeTouchMoved(2, 40.0, 40.0), nativeTouchEnded(2, 40.0, 40.0),"
				+ " nativeTouchBegun(2, 40.0, 40.0), nativeTouchCancelled(2, 40.0, 40.0), nativeTouchBegun(2, 80.0, 80.0),"
				+ " nativeTouchEnded(2, 80.0, 80.0)]", MassEngine.calls_.toString());
	}

	@Test
	public void gamepadKeysOnXperiaPlay() {
		start("R800i");
		// The second down without an up sends no second key-down.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START, 0);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START, 0);
		// Back with alt held goes to the engine as a key, while plain back below opens the quit
		// dialog.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, KeyEvent.META_ALT_ON);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, KeyEvent.META_ALT_ON);
		assertEquals("[nativeKeyDown(37), nativeKeyUp(37), nativeKeyDown(8), nativeKeyUp(8), nativeKeyDown(79), nativeKeyUp(79)]",
				MassEngine.calls_.toString());
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void keysOnOtherModelsGoToTheActivity() {
		start("Pixel");
		// On other models the direction key produces no engine call, and back pauses the app and
		// shows the quit dialog.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
		assertEquals("[nativePauseApp()]", MassEngine.calls_.toString());
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
	}
}
