package com.fenvono.framework;

import com.fenvono.drawSlasherj.GameActivity;
import com.fenvono.drawSlasherj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the Android host, run by the README's start command: launches GameActivity under
 * Robolectric as the launcher does, then makes the GL thread's first calls on the app's renderer,
 * so the engine stand-in prints what reached it.
 */
@RunWith(RobolectricTestRunner.class)
public class MassHost {

	@Test
	public void start() {
		System.out.println("host: launching GameActivity");
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		MassGLSurfaceView view = (MassGLSurfaceView) activity.findViewById(R.id.glSurface);
		System.out.println("host: GL thread: surface created, changed, one frame");
		// Passes a null GL10 and EGLConfig, where Android's GLSurfaceView hands the renderer live
		// ones.
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		view.mRenderer.onDrawFrame(null);
	}
}
