/*
 * Plays short sounds through a static SoundPool, one looping theme track through themePlayer_, and
 * movies through mMediaPlayer drawn on the activity's surface view. initSounds must run first,
 * since it creates the pool, both maps and themePlayer_; cleanup releases them. Sounds are loaded
 * by folder id and file slice into sound ids, played into stream ids tracked as MassStream
 * entries, and polled by androidSoundManagerUpdate to detect when one-shot sounds end. Movie show,
 * play and hide requests are queued on handler, and movie state changes go back through the native
 * methods.
 */
package com.fenvono.framework;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.fenvono.drawSlasherj.R;

import java.io.FileInputStream;
import java.util.HashMap;

/*
 * Sound effects are played through a SoundPool, the looping theme music
 * through a MediaPlayer, and movies through a MediaPlayer shown on a video surface.
 * */
public class MassAudio implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener 
{
	/**
	 * These values are passed to nativeMoviePlayerSetState to tell native code what the movie
	 * player is doing.
	 */
	public final static int MOVIE_STATE_NONE = 0;
	public final static int MOVIE_STATE_INITIALIZE = 1;
	public final static int MOVIE_STATE_PLAY = 2;
	public final static int MOVIE_STATE_PAUSE = 3;
	public final static int MOVIE_STATE_STOP = 4;
	
	/**
	 * Carried in Message.arg1; handleMessage compares against them to pick the movie action.
	 */
	public final static int HANDLER_MOVIE_PLAYER_SHOW = 100;
	public final static int HANDLER_MOVIE_PLAYER_HIDE = 110;
	public final static int HANDLER_MOVIE_PLAYER_PLAY = 120;

	/**
	 * Mirrors the MediaPlayer lifecycle for the theme player; sound streams use only NONE,
	 * STARTED, PAUSED and STOPPED.
	 */
	enum PlayerState 
	{
		NONE, IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED 
	}
	
	/**
	 * Wraps the theme MediaPlayer with the folder and resource it has loaded; -1 in both means
	 * nothing is loaded, so a play request naming a real folder triggers a load.
	 */
	public class MassMediaPlayer
	{
		public MassMediaPlayer()
		{
			mediaPlayer_ = new MediaPlayer();
			
			mediaPlayer_.reset();
			isPrepared_ = false;
			isStarted_ = false;
			folderId_ = -1;
			resId_ = -1;
			state_ = PlayerState.NONE;
		}
		
		
		public MediaPlayer mediaPlayer_;
		public boolean isPrepared_;
		public boolean isStarted_;
		public int folderId_;
		public int resId_;
		public PlayerState state_;
	}
	
	/**
	 * Bookkeeping for one SoundPool stream, whose end SoundPool does not report: time_ counts
	 * played milliseconds (-1 marks a looped stream), duration_ is the sound's length in ms, and
	 * lastUpdate_ is the wall-clock time of the last timed poll, or -1 when timing must restart.
	 */
	public class MassStream
	{
		public MassStream()
		{
			state_ = PlayerState.NONE;
			lastUpdate_ = -1;
			time_ = 0;
			duration_ = 0;
		}
		
		public PlayerState state_;
		public long lastUpdate_;
		public int time_;
		public int duration_;
	}

	/**
	 * Static, so all MassAudio instances share one pool and the two maps below; initSounds
	 * replaces them.
	 */
	private static SoundPool mSoundPool;
	/**
	 * Keyed by the stream id returned from SoundPool.play.
	 */
	private static HashMap<Integer, MassStream> mSoundPoolStream_;
	/**
	 * Keyed by the sound id returned from SoundPool.load; values are durations in milliseconds.
	 */
	private static HashMap<Integer, Integer> mSoundPoolSoundDuration_;
	private static AudioManager mAudioManager;
	private static Context mContext;
	private MassMediaPlayer themePlayer_;
	private int soundsNumberMax_;
	
	MediaPlayer soundDurationMediaPlayer_;
	
	private boolean useSoundPoolListener_;
	boolean setVolumeReady_;
	String assetsDirectory;
	private SurfaceHolder holder;
	public MassVideoSurfaceView mPreview;
	public MediaPlayer mMediaPlayer;
	/**
	 * Bound to the thread that constructs MassAudio, like handler below.
	 */
	private Handler mHandler = new Handler();
	public MassAndroidActivity activity_; // parent
	
	private native void nativeCreateAudio();
	public native void nativeMoviePlayerSetState(int state);
	private native void nativeMoviePlayerDidFinishPlaying();

	boolean firstLoad_ = true;

	/**
	 * Created without a Looper argument, so it uses the constructing thread's Looper; arg1 values
	 * other than the three HANDLER_ constants are ignored.
	 */
	protected final Handler handler = new Handler() // Runs the movie player actions on the thread that created it
	{
		public void handleMessage(Message msg) 
		{		
			// get values from java/native thread
			int displayModeAction = msg.arg1;

			if( displayModeAction == HANDLER_MOVIE_PLAYER_SHOW )
			{
				moviePlayerShow();
			}
			else if( displayModeAction == HANDLER_MOVIE_PLAYER_HIDE )
			{
				moviePlayerHide();
			}
			else if( displayModeAction == HANDLER_MOVIE_PLAYER_PLAY )
			{
				try
				{
					// The "_fileName" key must match the one androidMoviePlayerPlay writes into
					// the bundle.
					Bundle bundle = msg.getData();
					String fileName = bundle.getString("_fileName");
					
					moviePlayerPlay( fileName );
				}
				catch (Exception e)
				{	
				}
			}
		}
	};
	
	/**
	 * Copies MassAndroidActivity.assetsDirectory once, so later changes to it do not affect this
	 * instance; nativeCreateAudio is called only after the fields are set.
	 */
	public MassAudio ( MassAndroidActivity activity )
	{	
		activity_ = activity;
		firstLoad_ = true;
		
		useSoundPoolListener_ = false;
	
		assetsDirectory = MassAndroidActivity.assetsDirectory;
		setVolumeReady_ = true;
		
		nativeCreateAudio();
	}

	/**
	 * Releases any running movie first, then keeps mPreview and holder for moviePlayerPlay, which
	 * attaches the player to that holder, so show must run before play.
	 */
	public void moviePlayerShow()
	{
		if( mMediaPlayer != null )
		{
			moviePlayerHide();
		}
		
		mPreview = activity_.findViewById(R.id.surface);
		holder = mPreview.getHolder();
		mPreview.setZOrderOnTop(false);
        mPreview.getHolder().setFormat(PixelFormat.RGB_888);
        mPreview.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Needs mPreview from a previous moviePlayerShow; nulling mMediaPlayer turns the pause,
	 * resume, stop and time calls into no-ops.
	 */
	public void moviePlayerHide()
	{
		if( mMediaPlayer != null )
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}		

		mPreview.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Rebuilds the player for each file, prepares it synchronously, then shrinks the surface's
	 * layout so the video keeps its aspect ratio inside the current view size.
	 */
	public void moviePlayerPlay( String fileName )
	{
		MassAndroidActivity.MASS_LOG("androidMoviePlayerPlay: " + fileName);
		
		try 
		{
			if( mMediaPlayer != null )
			{
				mMediaPlayer.release(); // always delete, create again
				mMediaPlayer = null;
			}
						
			// check if file exist else unzip it
			activity_.androidCheckResourceFile( fileName );
			
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(assetsDirectory + fileName);
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// fit the video into the preview box keeping its aspect ratio
	        int boxWidth = mPreview.getWidth();
	        // Both sizes are the view's current size, which an earlier call may already have
	        // shrunk.
	        int boxHeight = mPreview.getHeight();
			
			float videoWidth = mMediaPlayer.getVideoWidth();
			float videoHeight = mMediaPlayer.getVideoHeight();
	        MassAndroidActivity.MASS_LOG(String.format("startVideoPlayback @  - video %dx%d - box %dx%d",
	        		(int)videoWidth, (int)videoHeight, boxWidth, boxHeight));
	        
			//To center the image whatever the screen and the MoviePlayer.
			float scaleFactorH = videoWidth / videoHeight;
	         
	        // Example: box 1280x720, video 640x480, ratio 1.333; 1280/640 = 2 > 720/480 = 1.5, so
	        // width becomes 720*1.333 = 960, giving 960x720. Box 800x800, video 1920x1080: 0.417 <
	        // 0.741, so height becomes 800/1.778 = 450, giving 800x450.
	        if (boxWidth / videoWidth > boxHeight / videoHeight) 
	        {
	        	// should position narrow
	            boxWidth = (int) (boxHeight * scaleFactorH);
	        } 
	        else 
	        {
	        	// should position "letter box" 
	            boxHeight = (int) (boxWidth / scaleFactorH);
	        }
	         
	         MassAndroidActivity.MASS_LOG(String.format("Scaled to %dx%d", 
	        		 boxWidth, boxHeight));

	        ViewGroup.LayoutParams layout = mPreview.getLayoutParams();
	        layout.width = boxWidth;
	        layout.height = boxHeight;
	        mPreview.setLayoutParams(layout);
		} 
		catch(Exception e) 
		{
			// Any failure, including a missing file or bad size, is logged and reported to native
			// code as a stopped movie.
			MassAndroidActivity.MASS_LOG("moviePlayerPlay error: " + e.toString());
			nativeMoviePlayerSetState( MOVIE_STATE_STOP );			
		}
	}
	
	/**
	 * Converts milliseconds to seconds, e.g. 2500 ms gives 2.5; returns 0 when no movie exists or
	 * the query throws.
	 */
	public float androidMoviePlayerGetTime()
	{
		try
		{
			if( mMediaPlayer != null )
			{
				return mMediaPlayer.getCurrentPosition() / 1000.0f;
			}
		} catch(Exception e) {}
		
		return 0.0f;
	}

	public void androidMoviePlayerSetTime(float time)
	{
		MassAndroidActivity.MASS_LOG("androidMoviePlayerSetTime: " + time);
	}

	/**
	 * Pause, resume and stop report the new state to native code only after the MediaPlayer call
	 * succeeds; an exception skips the report silently.
	 */
	public void androidMoviePlayerPause()
	{
		MassAndroidActivity.MASS_LOG("androidMoviePlayerPause");		
		
		try
		{
			if( mMediaPlayer != null )
			{
				mMediaPlayer.pause();
				nativeMoviePlayerSetState( MOVIE_STATE_PAUSE );					
			}			
		} catch(Exception e) {}
	}

	public void androidMoviePlayerResume()
	{
		MassAndroidActivity.MASS_LOG("androidMoviePlayerResume");		

		try
		{
			if( mMediaPlayer != null )
			{
				mMediaPlayer.start();
				nativeMoviePlayerSetState( MOVIE_STATE_PLAY );					
			}			
		} catch(Exception e) {}
	}

	public void androidMoviePlayerStop()
	{
		MassAndroidActivity.MASS_LOG("androidMoviePlayerStop");		

		try
		{
			if( mMediaPlayer != null )
			{
				mMediaPlayer.stop();
				nativeMoviePlayerSetState( MOVIE_STATE_STOP );
			}			
		} catch(Exception e) {}
	}

	/**
	 * Set only on mMediaPlayer, so this fires at the end of a movie, not the looping theme.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		MassAndroidActivity.MASS_LOG("onCompletion");
		
		nativeMoviePlayerDidFinishPlaying();
	}

	/**
	 * App pause and unpause touch only the movie; theme and sound streams are left as they are.
	 */
	public synchronized void onAppPause()
	{
		androidMoviePlayerPause();
	}

	public synchronized void onAppUnpause()
	{
		androidMoviePlayerResume();
	}

	/**
	 * These entry points only queue a message and return at once; the view and player work happens
	 * later on handler's thread.
	 */
	public void androidMoviePlayerShow()
	{
		// load video
		Message msg = handler.obtainMessage();                 
    	msg.arg1 = HANDLER_MOVIE_PLAYER_SHOW;
    	handler.sendMessage(msg);
	}

	public void androidMoviePlayerPlay(String fileName) 
	{
		// init data to send handler
		Bundle b = new Bundle();
		b.putString("_fileName", fileName);
		
		// create handler
    	Message msg = handler.obtainMessage();
    	
    	// set display action and bundle
    	msg.arg1 = HANDLER_MOVIE_PLAYER_PLAY; 
    	msg.setData(b);
    	
    	// send handler
    	handler.sendMessage(msg);
	}
	
	public void androidMoviePlayerHide()
	{
		MassAndroidActivity.MASS_LOG("androidMoviePlayerHide");

		Message msg = handler.obtainMessage();                 
    	msg.arg1 = HANDLER_MOVIE_PLAYER_HIDE;
    	handler.sendMessage(msg);		
	}
	
	/**
	 * Action 0 resets to IDLE and clears folderId_, so the next play call always reloads; 1 pauses
	 * only a STARTED track, 2 resumes only a PAUSED one; other values do nothing.
	 */
	public synchronized void androidThemePlayerAction(int action)
	{
		if (themePlayer_!=null)
		{
			if (action==0) // Stop/reset
			{
				themePlayer_.state_ = PlayerState.NONE;
				themePlayer_.folderId_ = -1;
				themePlayer_.mediaPlayer_.reset();
				themePlayer_.state_ = PlayerState.IDLE;
			} 
			else if (action==1) // Pause
			{
				if (themePlayer_.folderId_>=0 && themePlayer_.state_ == PlayerState.STARTED)
				{
					themePlayer_.mediaPlayer_.pause();
					themePlayer_.state_ = PlayerState.PAUSED;
				}
			}
			else if (action==2) // Resume
			{
				if (themePlayer_.folderId_>=0 && themePlayer_.state_ == PlayerState.PAUSED)
				{
					themePlayer_.mediaPlayer_.start();
					themePlayer_.state_ = PlayerState.STARTED;
				}
			}
		}
	}
	
	/**
	 * The volume is applied only while the track is STARTED; at other times the call is dropped
	 * and the next play call supplies its own volume.
	 */
	public synchronized void androidThemePlayerSetVolume(float volume)
	{
		if (setVolumeReady_)
		{
			setVolumeReady_ = false;
			
			if (themePlayer_!=null && themePlayer_.state_ == PlayerState.STARTED) // Set volume
			{
				themePlayer_.mediaPlayer_.setVolume(volume, volume);
			}
			
			setVolumeReady_ = true;
		}
	}
	
	/**
	 * Requires initSounds to have run. Reloads only when the player is IDLE or the folder or
	 * resource differs: with folder 3, resource 7 playing, a call for (3, 7) does nothing, even if
	 * paused, while (3, 8) restarts from scratch.
	 */
	public synchronized void androidThemePlayerPlay(int folderId, int fileLink, long startOffset, long length, float volume)
	{
		if (themePlayer_.state_ == PlayerState.IDLE || themePlayer_.folderId_ != folderId || themePlayer_.resId_ != fileLink)
		{
			themePlayer_.mediaPlayer_.release();
			themePlayer_.mediaPlayer_ = new MediaPlayer();
			themePlayer_.state_ = PlayerState.IDLE;
			System.gc();
			FileInputStream fileDescriptorSoundFile = null;
			
			try
			{
				// The file name is the folder id plus ".mp", e.g. folder 3 opens "3.mp" in the
				// assets directory; startOffset and length select the slice inside it.
				fileDescriptorSoundFile = new FileInputStream(assetsDirectory + folderId + ".mp"); //load

				themePlayer_.folderId_ = folderId;
				themePlayer_.resId_ = fileLink;
				themePlayer_.isPrepared_ = false;
				themePlayer_.isStarted_ = false;
				themePlayer_.state_ = PlayerState.NONE;
				themePlayer_.mediaPlayer_.reset();
				themePlayer_.state_ = PlayerState.IDLE;				
				// MediaPlayer keeps its own reference to the descriptor, so the stream can be
				// closed right after setDataSource, as done below.
				themePlayer_.mediaPlayer_.setDataSource(fileDescriptorSoundFile.getFD(), startOffset, length);
				themePlayer_.state_ = PlayerState.INITIALIZED;
				themePlayer_.mediaPlayer_.setDisplay(null);
				themePlayer_.mediaPlayer_.setLooping(true);
				themePlayer_.mediaPlayer_.setVolume(volume,volume);

				if(fileDescriptorSoundFile != null)
				{
					fileDescriptorSoundFile.close();
					fileDescriptorSoundFile = null;
				}
				
				themePlayer_.mediaPlayer_.setAudioStreamType(AudioManager.STREAM_MUSIC);
				themePlayer_.state_ = PlayerState.PREPARING;				
				themePlayer_.mediaPlayer_.prepare();
				themePlayer_.state_ = PlayerState.PREPARED;				
				themePlayer_.mediaPlayer_.start();
				themePlayer_.state_ = PlayerState.STARTED;				
				
				themePlayer_.isPrepared_ = true;
				themePlayer_.isStarted_ = true;
			}		
			catch (Exception e) 
			{
				// On failure the state reached stays recorded with the new ids, so a repeat call
				// with the same ids reloads only if that state is IDLE.
				if(fileDescriptorSoundFile != null)
				{   
					try 
					{
						fileDescriptorSoundFile.close();
					} catch (Exception e2) {}
				}
			}	
		}
	}
	
	/**
	 * soundId is the SoundPool sound id from androidSoundManagerLoad and the key for the stored
	 * duration. Returns the stream id, or 0 if none was obtained. The stream starts at zero
	 * volume. Looped streams are paused at once until action 0, while one-shot streams keep
	 * playing at the given volume.
	 */
	public synchronized int androidSoundManagerInit(int soundId, boolean looped, float leftVolume, float rightVolume) 
	{
		// Returns 0 when soundId is not positive.
		int result = 0;
		
		if (soundId > 0) 
		{
			// With the 10 ms sleep, a sound that never plays blocks the caller, holding this
			// object's lock, for about 10 s before giving up.
			int scanLen = 1000;

			// retry until the pool hands out a stream
			for (int a=0; a < scanLen; a++) 
			{
				// Zero volume keeps the stream silent until setVolume below; a loop count of -1
				// repeats forever, 0 plays once.
				result = MassAudio.mSoundPool.play(soundId, 0.0f, 0.0f, 1, (looped ? -1 : 0), 1.0f);
				
				if (result == 0) 
				{
					SystemClock.sleep(10);
				}
				else
				{						
					break;
				}
			}
			
			if (result != 0) 
			{
				if (looped)
				{
					MassAudio.mSoundPool.pause(result);
				}
				
				MassAudio.mSoundPool.setVolume(result, leftVolume, rightVolume);

				MassStream newMassStream = new MassStream();
				// A sound with no recorded duration gets 0, so its first timed update in
				// androidSoundManagerUpdate already reports it finished.
				Integer duration = mSoundPoolSoundDuration_.get(soundId);
				newMassStream.duration_ = (duration!=null) ? duration.intValue() : 0;
				newMassStream.time_ = (looped) ? -1 : 0;
				newMassStream.state_ = (looped) ? PlayerState.PAUSED : PlayerState.STARTED;

				MassAudio.mSoundPoolStream_.put(result, newMassStream);
			}
		}

		return result;
	}

	/**
	 * soundID is the stream id from androidSoundManagerInit. Action 0 resumes a PAUSED stream, 10
	 * pauses a STARTED one, 20 stops either; others are ignored. A stopped stream stays in the map
	 * until androidSoundManagerDelete.
	 */
	public synchronized void androidSoundManagerAction(int soundID, int action) 
	{
		if (soundID > 0) 
		{
			MassStream massStream = MassAudio.mSoundPoolStream_.get(soundID);
			
			if (massStream != null)
			{
				if (action == 0) 
				{
					if (massStream.state_ == PlayerState.PAUSED)
					{
						MassAudio.mSoundPoolStream_.get(soundID).state_ = PlayerState.STARTED;
						MassAudio.mSoundPool.resume(soundID);
					}
				} 
				else if (action == 10) 
				{
					if (massStream.state_ == PlayerState.STARTED)
					{
						MassAudio.mSoundPool.pause(soundID);						
						MassAudio.mSoundPoolStream_.get(soundID).state_ = PlayerState.PAUSED;
						MassAudio.mSoundPoolStream_.get(soundID).lastUpdate_ = -1;
					}
				} 
				else if (action == 20) 
				{
					if (massStream.state_ == PlayerState.STARTED || massStream.state_ == PlayerState.PAUSED)
					{
						MassAudio.mSoundPoolStream_.get(soundID).state_ = PlayerState.STOPPED;
						MassAudio.mSoundPoolStream_.get(soundID).lastUpdate_ = -1;						
						
						try {
							MassAudio.mSoundPool.setVolume(soundID, 0, 0);
							MassAudio.mSoundPool.setLoop(soundID, 0);
							MassAudio.mSoundPool.stop(soundID);
						} catch (Exception ex) { }
					}
				}
			}
		}
	}
	
	/**
	 * Returns true while a stream is live, false when it is unknown, stopped, or a one-shot
	 * stream's counted time exceeds its duration. Example, duration 1500: poll at 1000 only
	 * records the time, at 1800 time_ = 800, at 2700 time_ = 1700 > 1500, so false. State is not
	 * changed, so later polls keep returning false; looped streams never time out.
	 */
	public synchronized boolean androidSoundManagerUpdate(int soundID)
	{
		if (soundID > 0) 
		{
			MassStream massStream = MassAudio.mSoundPoolStream_.get(soundID);
			
			if (massStream != null)
			{
				long lastUpdate = massStream.lastUpdate_;
				
				if (massStream.state_ != PlayerState.STOPPED) // Check if it has stopped (by playing whole file)
				{
					if (massStream.state_ == PlayerState.STARTED)
					{
						if (massStream.time_ >= 0) // Only if not looped
						{
							massStream.lastUpdate_ = System.currentTimeMillis();
							
							if (lastUpdate > 0)
							{	
								massStream.time_ += (int)(massStream.lastUpdate_ - lastUpdate);
								
								if (massStream.time_ > massStream.duration_) 
								{
									return false; // meaning we have now stopped really
								}
							}
						}
					}
					else
					{
						// Resetting here keeps the paused interval out of time_ once the stream
						// resumes.
						massStream.lastUpdate_ = -1; // To make sure its reset when action is play again (pause -> play)
					}
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Takes a stream id; the duration stored for its sound id is kept.
	 */
	public synchronized void androidSoundManagerDelete(int soundID) 
	{
		if (soundID > 0) 
		{
			try {
				MassAudio.mSoundPool.setVolume(soundID, 0, 0);
				MassAudio.mSoundPool.setLoop(soundID, 0);
				MassAudio.mSoundPool.stop(soundID);
			} catch (Exception ex) { }

			MassAudio.mSoundPoolStream_.remove(soundID);
		}
	}

	public synchronized void androidSoundManagerSetVolume(int soundID, float leftVolume, float rightVolume) 
	{
		if (soundID > 0)
		{
			MassAudio.mSoundPool.setVolume(soundID, leftVolume, rightVolume);
		}
	}

	/**
	 * Takes a sound id from androidSoundManagerLoad, not a stream id; its duration entry stays in
	 * the map.
	 */
	public synchronized void androidSoundManagerUnload(int soundID) 
	{
		if(MassAudio.mSoundPool!=null)
		{
			MassAudio.mSoundPool.unload(soundID);
			firstLoad_ = true;

		}
	}

	/**
	 * Returns the SoundPool sound id, or -1 if opening, measuring or loading throws.
	 */
	public synchronized int androidSoundManagerLoad(int folderId, long startOffset, long length) 
	{
		int result = -1;
		FileInputStream fileDescriptorSoundFile = null;
		try 
		{
			fileDescriptorSoundFile = new FileInputStream(assetsDirectory + folderId + ".mp"); //load
						
			// get length in milliseconds of the sound
			
			if (soundDurationMediaPlayer_==null)
				soundDurationMediaPlayer_ = new MediaPlayer();
			
			soundDurationMediaPlayer_.reset();
			soundDurationMediaPlayer_.setDataSource( fileDescriptorSoundFile.getFD(), startOffset, length );
			soundDurationMediaPlayer_.prepare();
			// The duration comes from a throwaway MediaPlayer on the same slice; releasing and
			// nulling it means each later load builds a new one.
			int duration = soundDurationMediaPlayer_.getDuration();
			soundDurationMediaPlayer_.release();
			soundDurationMediaPlayer_ = null;
			
			// load id using file descriptor
			result = MassAudio.mSoundPool.load(fileDescriptorSoundFile.getFD(), startOffset,length, 1);
			
			// Save duration of sound
			
			mSoundPoolSoundDuration_.put(result, duration);
			
			if (fileDescriptorSoundFile != null)
			{
				fileDescriptorSoundFile.close();
			}
						
		} 
		catch (Exception e) 
		{			
			MassAndroidActivity.MASS_LOG("Exception loading sound file: folder: " + folderId + " " + e.toString());

			if (fileDescriptorSoundFile != null) 
			{
				try 
				{
					fileDescriptorSoundFile.close();
				} catch (Exception e2) {} // close
			}
		}

		return result;
	}
	
	/**
	 * Initialize the sounds system.
	 */
	public synchronized void initSounds(Context context, int maxSounds) 
	{
		// Must run before any sound or theme call; the pool allows maxSounds simultaneous streams,
		// and ids from an earlier pool no longer resolve.
		MassAudio.mContext = context;
		
		soundsNumberMax_ = maxSounds;

		themePlayer_ = new MassMediaPlayer();
		soundDurationMediaPlayer_ = new MediaPlayer();
		
		MassAudio.mSoundPool = new SoundPool(soundsNumberMax_, AudioManager.STREAM_MUSIC, 0);
		MassAudio.mSoundPoolSoundDuration_ = new HashMap<Integer, Integer>();
		MassAudio.mSoundPoolStream_ = new HashMap<Integer, MassStream>();			
	}
	
	/**
	 * Starts the movie and reports the PLAY state to native code.
	 */
	@Override
	public void onPrepared(MediaPlayer player) 
	{
		MassAndroidActivity.MASS_LOG("onPrepared");
		
		mMediaPlayer.start();
		nativeMoviePlayerSetState( MOVIE_STATE_PLAY );
	}

	/**
	 * The two maps are kept; initSounds must run again before further sound or theme calls.
	 */
	public synchronized void cleanup() 
	{
		if (MassAudio.mSoundPool != null) 
		{
			MassAudio.mSoundPool.release();
			MassAudio.mSoundPool = null;
		}
		
		if (themePlayer_ != null)
		{
			themePlayer_.folderId_ = -1;
			themePlayer_.mediaPlayer_.release();
			themePlayer_.mediaPlayer_ = null;
			themePlayer_ = null;
		}
		
		if (soundDurationMediaPlayer_ != null)
		{
			soundDurationMediaPlayer_.release();
			soundDurationMediaPlayer_ = null;
		}
		
		firstLoad_ = true;
	}
}
