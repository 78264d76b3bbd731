/*
 * Shadows SoundPool so that each file-descriptor load, whatever its arguments, returns the next
 * number from a counter held by that pool's shadow.
 */
package com.fenvono.framework;

import android.media.SoundPool;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** The device's part: Robolectric's SoundPool loads no sound from a file descriptor; this one gives each a new id. */
@Implements(SoundPool.class)
public class ShadowFileSoundPool extends ShadowSoundPool {

	int lastSoundId_ = 0;

	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		// The pre-increment makes the first id 1.
		return ++lastSoundId_;
	}
}
