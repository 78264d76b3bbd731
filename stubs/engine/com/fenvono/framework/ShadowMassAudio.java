/*
 * Calls are only recorded; engine code never runs.
 */
package com.fenvono.framework;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in (see MassEngine): MassAudio's native calls. */
@Implements(MassAudio.class)
public class ShadowMassAudio {

	@Implementation
	protected void nativeCreateAudio() {
		MassEngine.call("nativeCreateAudio");
	}

	@Implementation
	protected void nativeMoviePlayerSetState(int state) {
		MassEngine.call("nativeMoviePlayerSetState", state);
	}

	@Implementation
	protected void nativeMoviePlayerDidFinishPlaying() {
		MassEngine.call("nativeMoviePlayerDidFinishPlaying");
	}
}
