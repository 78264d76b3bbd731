/*
 * Calls MassRenderer's GL callbacks directly, without a GL context. It checks the engine calls,
 * the device name chosen from the model and the frame-rate target.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertEquals;

import com.fenvono.drawSlasherj.GameActivity;
import com.fenvono.drawSlasherj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MassRendererTest {

	MassRenderer start(String model) {
		ShadowBuild.setModel(model);
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		MassEngine.calls_.clear();
		return ((MassGLSurfaceView) activity.findViewById(R.id.glSurface)).mRenderer;
	}

	@Test
	public void glThreadCallsCreateResizeAndRender() {
		MassRenderer renderer = start("Pixel");
		renderer.onSurfaceCreated(null, null);
		// Surface creation passes both folders and the device name, and the first frame renders at
		// 60.
		renderer.onSurfaceChanged(null, 480, 320);
		renderer.onDrawFrame(null);
		assertEquals("[nativeCreateApp(" + MassAndroidActivity.assetsDirectory + ", " + MassAndroidActivity.dataDirectory
				+ ", DEVICE_DEFAULT), nativeResize(480, 320), nativeRender(60)]", MassEngine.calls_.toString());
	}

	String deviceName(String model) {
		// The device name is the third argument of nativeCreateApp.
		start(model).onSurfaceCreated(null, null);
		return (String) MassEngine.calls("nativeCreateApp").get(0).args_[2];
	}

	@Test
	public void deviceNameByModel() {
		assertEquals("DEVICE_XPERIA_PLAY", deviceName("R800i"));
		// The model test ignores case, so z1i matches.
		assertEquals("DEVICE_XPERIA_PLAY", deviceName("z1i"));
		assertEquals("DEVICE_SAMSUNG_GALAXY_S", deviceName("GT-I9300"));
		assertEquals("DEVICE_DEFAULT", deviceName("GT-I8000"));
	}

	/**
	 * Fills the averaging window as if frameNum_ frames had each taken averageMs, then draws one
	 * frame and returns the value passed to nativeRender.
	 */
	int frameAfterWindow(MassRenderer renderer, int targetFrameTime, long averageMs) {
		MassEngine.calls_.clear();
		renderer.targetFrameTime_ = targetFrameTime;
		renderer.frameCnt_ = renderer.frameNum_;
		renderer.frameDtCnt_ = averageMs * renderer.frameNum_;
		renderer.onDrawFrame(null);
		return (Integer) MassEngine.calls("nativeRender").get(0).args_[0];
	}

	@Test
	public void frameTargetStaysBetween30And60() {
		MassRenderer renderer = start("Pixel");
		// At a 40 ms average, a 16 ms target renders 58 and a 33 ms target renders 30 and stays at
		// 33; a 0 ms average returns to 60 with a 16 ms target.
		assertEquals(58, frameAfterWindow(renderer, 16, 40));
		assertEquals(30, frameAfterWindow(renderer, 33, 40));
		assertEquals(33, renderer.targetFrameTime_);
		assertEquals(60, frameAfterWindow(renderer, 16, 0));
		assertEquals(16, renderer.targetFrameTime_);
	}
}
