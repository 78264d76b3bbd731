/*
 * Lifecycle, render and resize calls are only recorded with their arguments; no engine code runs.
 */
package com.fenvono.framework;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in (see MassEngine): MassRenderer's native calls. */
@Implements(MassRenderer.class)
public class ShadowMassRenderer {

	@Implementation
	protected void nativePauseApp() {
		MassEngine.call("nativePauseApp");
	}

	@Implementation
	protected void nativePauseFocusApp() {
		MassEngine.call("nativePauseFocusApp");
	}

	@Implementation
	protected void nativeResumeApp() {
		MassEngine.call("nativeResumeApp");
	}

	@Implementation
	protected void nativeResumeFocusApp() {
		MassEngine.call("nativeResumeFocusApp");
	}

	@Implementation
	protected void nativeDone() {
		MassEngine.call("nativeDone");
	}

	@Implementation
	protected void nativeRender(int d_ms_ideal) {
		MassEngine.call("nativeRender", d_ms_ideal);
	}

	@Implementation
	protected void nativeResize(int w, int h) {
		MassEngine.call("nativeResize", w, h);
	}

	@Implementation
	protected void nativeCreateApp(String assetsDir, String dataDir, String deviceName) {
		MassEngine.call("nativeCreateApp", assetsDir, dataDir, deviceName);
	}
}
