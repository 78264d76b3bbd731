/*
 * A plain SurfaceView subclass whose constructors only pass through to the platform; the attribute
 * constructor lets layouts inflate it.
 */
package com.fenvono.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface under the game view that MassAudio shows movies on (R.id.surface).
 */
public class MassVideoSurfaceView extends SurfaceView {

	public MassVideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MassVideoSurfaceView(Context context) {
		super(context);
	}
}
