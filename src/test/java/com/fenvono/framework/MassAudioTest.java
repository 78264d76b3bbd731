/*
 * Checks MassAudio's sound effects, theme player and movie player against Robolectric's media
 * shadows, with timing driven by the shadow system clock. start writes 100-byte files named after
 * the sound ids and the movie so that loading finds them. It also records every MediaPlayer
 * created so the theme test can count new players.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.fenvono.drawSlasherj.GameActivity;
import com.fenvono.drawSlasherj.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileSoundPool.class)
public class MassAudioTest {

	MassAudio audio_;
	final List<MediaPlayer> players_ = new ArrayList<MediaPlayer>();

	@Before
	public void start() throws Exception {
		// The device's part: each data source is a 1.5 s clip, each video 640x360
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		// Sets the video size on each new shadow player and keeps the player in players_.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
			players_.add(player);
		});
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		audio_ = ((MassGLSurfaceView) activity.findViewById(R.id.glSurface)).massAudio_;
		// The files are written after setup because assetsDirectory is only set in
		// GameActivity.onCreate.
		for (String file : new String[] { "3.mp", "4.mp", "intro.mp4" })
			new FileOutputStream(MassAndroidActivity.assetsDirectory + file).write(new byte[100]);
		MassEngine.calls_.clear();
	}

	static void advance(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	@Test
	public void soundEffectIsPlayedAndTimedUntilItsEnd() {
		// A positive handle means the sound loaded; id 9 below has no file and loads as -1.
		int sound = audio_.androidSoundManagerLoad(3, 10, 50);
		assertTrue(sound > 0);
		int stream = audio_.androidSoundManagerInit(sound, false, 1f, 1f);
		assertTrue(audio_.androidSoundManagerUpdate(stream));
		advance(1000);
		assertTrue(audio_.androidSoundManagerUpdate(stream));
		// Action 10 holds the play clock, so the 5000 ms advance is not counted; after action 0,
		// 1000 + 400 = 1400 ms is still under the 1500 ms clip, while 200 ms more makes 1600 ms
		// and update reports the sound ended.
		audio_.androidSoundManagerAction(stream, 10);
		advance(5000);
		assertTrue(audio_.androidSoundManagerUpdate(stream));
		audio_.androidSoundManagerAction(stream, 0);
		assertTrue(audio_.androidSoundManagerUpdate(stream));
		advance(400);
		assertTrue(audio_.androidSoundManagerUpdate(stream));
		advance(200);
		assertFalse(audio_.androidSoundManagerUpdate(stream));
		audio_.androidSoundManagerDelete(stream);
		audio_.androidSoundManagerUnload(sound);
	}

	@Test
	public void loopedSoundWaitsForPlayAndStops() {
		assertEquals(-1, audio_.androidSoundManagerLoad(9, 0, 50));
		int stream = audio_.androidSoundManagerInit(audio_.androidSoundManagerLoad(3, 0, 50), true, 1f, 1f);
		audio_.androidSoundManagerAction(stream, 0);
		// A looped sound is still playing after a minute, far past its 1.5 s length; action 20
		// stops it, and a deleted stream also reads as not playing.
		advance(60000);
		assertTrue(audio_.androidSoundManagerUpdate(stream));
		audio_.androidSoundManagerAction(stream, 20);
		assertFalse(audio_.androidSoundManagerUpdate(stream));
		audio_.androidSoundManagerDelete(stream);
		assertFalse(audio_.androidSoundManagerUpdate(stream));
	}

	@Test
	public void themeLoopsAndIsRebuiltOnlyForNewIdsOrAfterStop() {
		audio_.androidThemePlayerPlay(4, 1, 0, 50, 0.5f);
		MediaPlayer theme = players_.get(players_.size() - 1);
		assertTrue(theme.isPlaying());
		assertTrue(theme.isLooping());
		int created = players_.size();
		// Playing the same ids again while the theme runs creates no player; action 1 leaves it
		// not playing, the volume set after action 2 reaches the player's left channel, and action
		// 0 stops it.
		audio_.androidThemePlayerPlay(4, 1, 0, 50, 0.5f);
		assertEquals(created, players_.size());
		audio_.androidThemePlayerAction(1);
		assertFalse(theme.isPlaying());
		audio_.androidThemePlayerAction(2);
		audio_.androidThemePlayerSetVolume(0.2f);
		assertEquals(0.2f, shadowOf(theme).getLeftVolume(), 0);
		audio_.androidThemePlayerAction(0);
		assertFalse(theme.isPlaying());
		// After a stop, the same ids build a new player, and a change in the second argument
		// builds another, giving two more players in all.
		audio_.androidThemePlayerPlay(4, 1, 0, 50, 0.5f);
		audio_.androidThemePlayerPlay(4, 2, 50, 50, 0.5f);
		assertEquals(created + 2, players_.size());
	}

	@Test
	public void movieIsShownSizedAndReportsItsStates() {
		audio_.androidMoviePlayerShow();
		audio_.androidMoviePlayerPlay("intro.mp4");
		MassAndroidActivityTest.idle();
		assertEquals(View.VISIBLE, audio_.mPreview.getVisibility());
		// the 320x470 box letterboxes the 640x360 video
		assertEquals(320, audio_.mPreview.getLayoutParams().width);
		// Width 320 fills the box, so height is 360 × 320 / 640 = 180.
		assertEquals(180, audio_.mPreview.getLayoutParams().height);
		shadowOf(audio_.mMediaPlayer).setCurrentPosition(1250);
		// A position of 1250 ms is reported as 1.25 seconds.
		assertEquals(1.25f, audio_.androidMoviePlayerGetTime(), 0);
		audio_.androidMoviePlayerPause();
		audio_.androidMoviePlayerResume();
		audio_.androidMoviePlayerStop();
		audio_.androidMoviePlayerHide();
		// A data source made to throw IOException leaves the preview hidden.
		ShadowMediaPlayer.addException(DataSource.toDataSource(MassAndroidActivity.assetsDirectory + "missing.mp4"), new IOException());
		audio_.androidMoviePlayerPlay("missing.mp4");
		MassAndroidActivityTest.idle();
		assertEquals(View.INVISIBLE, audio_.mPreview.getVisibility());
		// The expected states are the whole log of this test, in the order of the calls above.
		assertEquals("[nativeMoviePlayerSetState(2), nativeMoviePlayerSetState(3), nativeMoviePlayerSetState(2),"
				+ " nativeMoviePlayerSetState(4), nativeMoviePlayerSetState(4)]", MassEngine.calls_.toString());
	}
}
