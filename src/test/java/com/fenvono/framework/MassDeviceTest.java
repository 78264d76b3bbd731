/*
 * Checks the view's bitmap helpers and the device facts it reports to the engine, on a default
 * Robolectric activity.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenvono.drawSlasherj.GameActivity;
import com.fenvono.drawSlasherj.R;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Images and device facts, as the engine asks the view for them. */
@RunWith(RobolectricTestRunner.class)
public class MassDeviceTest {

	GameActivity activity_;
	MassGLSurfaceView view_;

	@Before
	public void start() {
		activity_ = Robolectric.buildActivity(GameActivity.class).setup().get();
		view_ = (MassGLSurfaceView) activity_.findViewById(R.id.glSurface);
	}

	@Test
	public void imageIsDecodedWithSizeAndPixels() {
		// The input is a 3x2 red image with a blue bottom-right pixel, compressed to PNG bytes for
		// the view to decode.
		Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		image.setPixel(2, 1, Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] data = png.toByteArray();

		Bitmap bitmap = view_.androidBitmapLoad(data, data.length);
		assertEquals(3, view_.androidBitmapGetWidth(bitmap));
		assertEquals(2, view_.androidBitmapGetHeight(bitmap));
		// Pixels come back row by row, so (2, 1) is the sixth and last entry.
		assertArrayEquals(new int[] { Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.BLUE }, view_.androidBitmapGetPixels(bitmap));
		view_.androidBitmapClose(bitmap);
		assertTrue(bitmap.isRecycled());
		// Passing a length past the end of the data makes loading return null.
		assertNull(view_.androidBitmapLoad(data, data.length + 1));
	}

	@Test
	public void deviceInfoForEachKey() {
		ShadowBuild.setManufacturer("Maker");
		ShadowBuild.setModel("Phone");
		MassAndroidActivity.pushNotificationToken_ = "token";
		assertEquals("Maker", view_.androidGetDeviceInfo("VENDOR"));
		// Keys match regardless of case, as the lowercase model key shows.
		assertEquals("Phone", view_.androidGetDeviceInfo("model"));
		assertEquals("Android", view_.androidGetDeviceInfo("OS_TYPE"));
		assertEquals("35", view_.androidGetDeviceInfo("OS_VERSION"));
		assertEquals(Locale.getDefault().getCountry(), view_.androidGetDeviceInfo("COUNTRY_CODE"));
		// TIME_ZONE is the current offset in whole seconds.
		assertEquals("" + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000, view_.androidGetDeviceInfo("TIME_ZONE"));
		assertEquals("token", view_.androidGetDeviceInfo("PUSH_TOKEN"));
		// An unknown key gives an empty string.
		assertEquals("", view_.androidGetDeviceInfo("BATTERY"));
		MassAndroidActivity.pushNotificationToken_ = "";
	}

	@Test
	public void deviceIdFallsBackFromSerialToAndroidIdToTelephony() {
		String serial = Build.SERIAL;
		try {
			// SERIAL is a static field shared with other tests, so it is replaced through
			// reflection and restored in finally.
			ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SERIAL1");
			assertEquals("SERIAL1", view_.androidGetDeviceInfo("DEVICE_ID1"));
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
		}
		assertEquals("unknown", Build.SERIAL);
		Settings.Secure.putString(activity_.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// With SERIAL back to unknown, the id comes from ANDROID_ID.
		assertEquals("a1b2", view_.androidGetDeviceInfo("DEVICE_ID2"));
		Settings.Secure.putString(activity_.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf((TelephonyManager) activity_.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// With this ANDROID_ID value, the test expects the telephony device id instead.
		assertEquals("356938035643809", view_.androidGetDeviceInfo("DEVICE_ID1"));
	}

	@Test
	public void proportionAndScales() {
		assertEquals(MassGLSurfaceView.SCREEN_PROPORTION_3_2, view_.androidGetDeviceProportion());
		assertEquals(1f, view_.androidGetDeviceScale(), 0);
		assertEquals(1f, view_.androidGetScreenScale(), 0);
		// HD-only resources are set before the activity is rebuilt, which then reports a screen
		// scale of 1.5 while the device scale stays 1; the static is set to SD_ONLY afterwards, so
		// later tests see that value.
		MassAndroidActivity.resourcesVersion_ = MassAndroidActivity.RESOURCES_VERSION_HD_ONLY;
		start();
		MassAndroidActivity.resourcesVersion_ = MassAndroidActivity.RESOURCES_VERSION_SD_ONLY;
		assertEquals(1.5f, view_.androidGetScreenScale(), 0);
		assertEquals(1f, view_.androidGetDeviceScale(), 0);
	}
}
