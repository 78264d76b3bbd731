/*
 * Renders frames for GLSurfaceView by handing surface creation, resizing, drawing and pause/resume
 * events to native code, and paces the GL thread itself. Surface creation picks a device tag from
 * Build.MODEL and passes it with the asset and data directories to nativeCreateApp; resizes go to
 * nativeResize. Each onDrawFrame calls nativeRender with the current frame-rate cap, then sleeps
 * out the rest of the frame interval. Every 60 frames the cap is adjusted from the measured render
 * time, within 30 to 60 fps.
 */
package com.fenvono.framework;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MassRenderer implements GLSurfaceView.Renderer {
	private static final int FLOAT_SIZE_BYTES = 4;
	/**
	 * Interleaved layout of five floats per vertex, 20 bytes: three position floats, then two
	 * texture coordinates starting at float index 3.
	 */
	private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
	private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
	private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
	private FloatBuffer mTriangleVertices;
	private FloatBuffer mUvVertices;
	private FloatBuffer mColorVertices;
	private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
	private final float[] mUvVerticesData = { 0, 0, 1, 0, 0, 1, 1, 1 };
	private final float[] mColorVerticesData = {
			1, 1, 0, 1,
			1, 1, 0, 1,
			1, 1, 0, 1,
			1, 1, 0, 1 };
	private float[] mMVPMatrix = new float[16];
	private float[] mSTMatrix = new float[16];
	private int mTextureID;
	private int muMVPMatrixHandle;
	private int muSTMatrixHandle;
	private int maPositionHandle;
	private int maTextureHandle;
	private SurfaceTexture mSurface;
	private MediaPlayer mMediaPlayer;
	private boolean updateSurface = false;
	public boolean updateSurfaceLoaded = false;

	boolean isRendererActive_ = true;

	boolean updateSurfaceAfterResume = false;

	public MassGLSurfaceView surfaceView_;
	String assetsDirectory = MassAndroidActivity.assetsDirectory;
	String dataDirectory = MassAndroidActivity.dataDirectory;

	public MassRenderer(MassAndroidActivity activity, MassGLSurfaceView surfaceView) {
		surfaceView_ = surfaceView;
		// Seeding both timestamps here means the first frame's timing is measured from
		// construction rather than from zero.
		startTime_ = System.currentTimeMillis();
		drawStartTime_ = startTime_;
	}

	private native void nativeInit();

	private native void nativePauseApp();

	private native void nativePauseFocusApp();

	private native void nativeResumeApp();

	private native void nativeResumeFocusApp();

	private native void nativeDone();

	public native void nativeRender(int d_ms_ideal);

	private native void nativeContextCreated();

	private native void nativeResize(int w, int h);

	private native void nativeCreateApp(String assetsDir, String dataDir, String deviceName);

	@Override
	public void onDrawFrame(GL10 glUnused) {
		drawStartTime_ = System.currentTimeMillis();

		// Every frameNum_ frames, nudge the target frame time towards the measured average, keeping 30..60 fps
		if (frameCnt_ >= frameNum_) {
			// Average render-only time over the last frameNum_ frames, in ms; targetFrameTime_ is
			// the target frame interval and moves by fpsChange_ ms per window.
			long avgFrameDt = frameDtCnt_ / frameNum_;
			// Example: if the average was 20 ms against a 16 ms target, the target becomes 17 and
			// the cap becomes 1000/17 = 58 fps.
			if (avgFrameDt > targetFrameTime_) {
				targetFrameTime_ += fpsChange_;
			}
			else if (avgFrameDt < targetFrameTime_) {
				targetFrameTime_ -= fpsChange_;
			}
			// targetFrameTime_ stays between 15 and 33 here, so the division never hits zero.
			// Example: 16 ms gives 1000/16 = 62, clamped to 60 with targetFrameTime_ reset to 16.
			fpsHard_ = 1000 / targetFrameTime_;
			// Example: a target of 34 gives 1000/34 = 29, which is raised to 30 fps, and the
			// target drops back to 1000/30 = 33.
			if (fpsHard_ < 30) {
				fpsHard_ = 30;
				targetFrameTime_ = 1000 / fpsHard_;
			}
			if (fpsHard_ > 60) {
				fpsHard_ = 60;
				targetFrameTime_ = 1000 / fpsHard_;
			}
			frameCnt_ = 0;
			frameDtCnt_ = 0;
		}

		nativeRender(fpsHard_);
		// The cap stays within 30..60, so this interval lies between 16 and 33 ms.
		int frameIntervalDesired = 1000 / fpsHard_;
		endTime_ = System.currentTimeMillis();

		// startTime_ is set at the end of the previous call, so this span also counts time spent
		// outside onDrawFrame; the 33 ms cap limits it to one 30 fps frame.
		long frameDt = endTime_ - startTime_;
		if (frameDt > 33) {
			frameDt = 33;
		}
		// Only this call's own work is added to the window sum that drives the fps adjustment.
		frameDtCnt_ += (endTime_ - drawStartTime_);

		// Sleep away the rest of the desired frame interval
		if (frameDt < frameIntervalDesired) {
			try {
				// Example: a 16 ms interval after 12 ms elapsed sleeps 4 ms; an interrupted or
				// failed sleep just ends the wait early.
				Thread.sleep(frameIntervalDesired - frameDt);
			} catch (Exception e) {
			}
		}

		// Taken after the sleep, so the next frame's span starts once this frame's pacing is done.
		startTime_ = System.currentTimeMillis();

		frameCnt_++;

	}

	long startTime;
	long endTime_;
	long startTime_;
	long drawStartTime_;
	/**
	 * Length of the averaging window in frames; starts at a 60 fps cap and a 16 ms target.
	 */
	long frameNum_ = 60;
	long frameCnt_ = 0;
	long frameDtCnt_ = 0;
	int fpsHard_ = 60;
	int fpsChange_ = 1;
	int targetFrameTime_ = 16;

	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
		MassAndroidActivity.MASS_LOG("onSurfaceChanged w:" + width + " h:" + height);
		nativeResize(width, height);
	}

	public void onPause() {
		isRendererActive_ = false;
		nativePauseApp();
		updateSurfaceLoaded = false;

	}

	public void onPauseFocus() {
		nativePauseFocusApp();
		updateSurfaceLoaded = false;
	}

	public void onDestroy() {
		nativeDone();
	}

	public void onResume() {
		isRendererActive_ = true;
		nativeResumeApp();
	}

	public void onResumeFocus() {
		nativeResumeFocusApp();
	}

	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		String buildModel = Build.MODEL;
		// Case-insensitive match on the first 3 characters of "R800" or the first 2 of "Z1i".
		if ( buildModel.regionMatches(true, 0, "R800", 0, 3) || buildModel.regionMatches(true, 0, "Z1i", 0, 2) ) {
			nativeCreateApp(assetsDirectory, dataDirectory, "DEVICE_XPERIA_PLAY");
		}
		else if (buildModel.startsWith("GT-I91") || buildModel.startsWith("GT-I93")) {
			nativeCreateApp(assetsDirectory, dataDirectory, "DEVICE_SAMSUNG_GALAXY_S");
		}
		else {
			nativeCreateApp(assetsDirectory, dataDirectory, "DEVICE_DEFAULT");
		}
	}

	private void checkGlError(String op) {
	}

	public synchronized void androidDrawVideoTexture() {
	}

}
