/*
 * Provides the abstract base activity for a game whose logic runs in a native library, which is
 * loaded when the class is first initialised, and links that game to Android services. Calls from
 * the game side mostly store their arguments in fields and then post a Message whose arg1 picks an
 * action, so that dialogs, the loading indicator, the text-entry overlay and store work all run in
 * the handler. Static fields set by subclasses describe the app, its resource directory and its
 * store products. androidCheckResourceFile copies packed game data from the APK assets into
 * assetsDirectory, and a failed copy can set clearSdCache_ so that onDestroy wipes that directory.
 * onResume creates the GL view and the text-entry helper on first use, the lifecycle callbacks
 * forward to the view, the ad system and the accelerometer, and purchase results from
 * onActivityResult end in one of the notify methods on the view.
 */
package com.fenvono.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenvono.drawSlasherj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Subclasses supply store, score and achievement behaviour through the abstract methods and fill
 * the static configuration before the activity resumes. As the sensor listener, the activity
 * scales accelerometer readings and passes them to the GL view.
 */
public abstract class MassAndroidActivity extends Activity implements SensorEventListener {	

	public static final boolean isDebugActive_ = false;

	/**
	 * Severity codes taken by the two-argument MASS_LOG; both overloads have empty bodies, so
	 * neither the code nor the text has any effect.
	 */
	public static final int LOG_ERROR = 0;
	public static final int LOG_WARNING = 10;

	/**
	 * Values meant for resourcesVersion_; this class never reads that field.
	 */
	public static final int RESOURCES_VERSION_SD_ONLY = 0;
	public static final int RESOURCES_VERSION_HD_ONLY = 10;

	// Logging is disabled in this build
	public static final void MASS_LOG(String output, int errorId) {
	}
	public static final void MASS_LOG(String output) {
	}

	// Native game library
	static {
		// Runs once when the class is first loaded, before any instance exists, so native methods
		// reached through the view can link; if the library is missing, UnsatisfiedLinkError is
		// thrown and the class fails to initialise.
		System.loadLibrary("massandroid");
	}	

	public static String osType_ = "Android";
	/**
	 * When true, androidCheckResourceFile returns without doing anything, so no asset is copied by
	 * this class.
	 */
	public static boolean useDownloader_ = false;
	public static String appName = "";

	/**
	 * File names are appended to this by plain concatenation, so it must end with a separator: a
	 * directory ending in '/' plus 'a.pak' gives the file path. onDestroy deletes its contents
	 * when clearSdCache_ is set.
	 */
	public static String assetsDirectory = "";	
	public static String dataDirectory = "";	
	public static Class startActivityClass_ = MassAndroidActivity.class;
	public static String FILE_CONFIG_URL = "";
	public static String CONFIG_VERSION = "";	
	public static String DATA_PATH = "";
	public static String USER_AGENT = "";

	/**
	 * Count of valid entries in the parallel product arrays below. androidGetProductData loops up
	 * to it and indexes every array at the same position, so each array must hold at least this
	 * many elements.
	 */
	public static int STORE_PRODUCT_NUMBER = 0;	
	public static String[] STORE_PRODUCT_ID = {};
	public static String[] STORE_PRODUCT_NAME = {};
	public static float[]  STORE_PRODUCT_COST = {};
	public static String[] STORE_PRODUCT_PRICE = {};	
	public static String[] STORE_PRODUCT_TITLE = {};
	public static String[] STORE_PRODUCT_DESCRIPTION = {};
	public static String[] STORE_PRODUCT_ANDROID_MARKET_ID = {};
	/**
	 * onActivityResult indexes this with purchaseProductNumber_ to choose between consuming a
	 * successful purchase first and closing it straight away.
	 */
	public static Managed[] STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE = {};	

	/**
	 * State of the one purchase in progress. androidPurchaseProduct resets all of it, and
	 * onActivityResult fills the receipt, signature, token and ids before the notify methods pass
	 * them to the native side.
	 */
	public int purchaseProductNumber_ = -1;
	public String purchaseProductId_ = "";
	public String purchaseProductAndroidId_ = "";
	public String purchaseProductDeveloperPayload_ = "";
	public String purchaseProductToken_ = "";
	public String purchaseProductReceipt_ = "";
	public String purchaseProductSignature_ = "";

	/**
	 * Starts true; onPause and onResume here set and clear it.
	 */
	public boolean isPaused_ = true;
	public boolean isFocused_ = false;
	public boolean isXperiaPlay_ = false;

	/**
	 * Static, so every instance shares them. The listener is registered only when
	 * isAccelerometerActive_ is true and mSensorManager is set; this class never assigns
	 * mSensorManager or mAccelerometer.
	 */
	protected static boolean isAccelerometerActive_ = false;
	protected static SensorManager mSensorManager;
	protected static Sensor mAccelerometer;

	public static boolean isFlurryActive_ = false;
	public static String flurryKey_ = "";
	public static boolean isTapjoyActive_ = false;
	public static String tapjoyAppId_ = "";
	public static String tapjoySecretKey_ = "";
	public static boolean isPushNotificationActive_ = false;
	public static String pushNotificationSenderId_ = "";
	public static String pushNotificationToken_ = "";	
	public static boolean isAdColonyActive_ = false;
	public static String adColonyAppVersion_ = "1.0";
	public static String adColonyAppId_ = "";
	public static String adColonyZoneId_ = "";	
	public static int resourcesVersion_ = 0;

	public static boolean googlePlayDownloaderUse_ = false;
	public static int googlePlayDownloaderMainVersion_ = 0;
	public static long googlePlayDownloaderMainFileSize_ = 0;
	public static String googlePlayDownloaderMainFilePath_ = "";

	/**
	 * Null until the first onResume inflates the layout, and null again after onDestroy. Many
	 * callers check for null, but the keyboard-bounds and purchase-notify methods need the view to
	 * exist.
	 */
	protected MassGLSurfaceView mGLView;		
	protected ProgressDialog loadingIndicator_ = null;	
	/**
	 * Set only when resource copying fails with isError set; onDestroy reads it to delete the
	 * copied files, so the next start copies them again.
	 */
	protected boolean clearSdCache_ = false;	
	protected MassAdSystem massAdSystem_ = null;

	/**
	 * Action codes carried in Message.arg1 rather than in what, and matched one by one by the
	 * if-else chain in handleMessage.
	 */
	public static final int HANDLER_SHOW_LOADING_INDICATOR = 0;
	public static final int HANDLER_HIDE_LOADING_INDICATOR = 1;
	public static final int HANDLER_SHOW_PAYMENT_DIALOG = 2;
	public static final int HANDLER_SHOW_PAYPAL_PAYMENT_DIALOG = 3;
	public static final int HANDLER_INIT_TAPJOY = 4;
	public static final int HANDLER_OPEN_FEINT_DASHBOARD_OPEN = 5;
	public static final int HANDLER_SHOW_GREYSTRIPE_AD = 6;
	public static final int HANDLER_INIT_OPENFEINT = 7;
	public static final int HANDLER_INIT_GREYSTRIPE = 8;	
	public static final int HANDLER_SHOW_ALERT_DIALOG = 9;
	public static final int HANDLER_PAYPAL_LOAD_LIBRARY = 10;
	public static final int HANDLER_LOAD_RESOURCES_FIRST_TIME = 11;
	public static final int HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR = 12;
	public static final int HANDLER_LOAD_RESOURCES_COPY_FILE_ERROR = 13;
	public static final int HANDLER_SHOW_TAPJOY_FEATURED_APP = 14;
	public static final int HANDLER_SHOW_TAPJOY_FEATURED_APP_CUSTOM_VIEW = 15;
	public static final int HANDLER_SHOW_INTERSTITIAL_AD = 16;
	public static final int HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG = 17;
	public static final int HANDLER_ANDROID_KEYBOARD_SHOW = 18;
	public static final int HANDLER_ANDROID_KEYBOARD_HIDE = 19;
	public static final int HANDLER_ANDROID_KEYBOARD_SET_BOUNDS = 20;
	public static final int HANDLER_ANDROID_KEYBOARD_SET_TEXT = 21;
	public static final int HANDLER_ANDROID_FACEBOOK_GET_PROFILE_THREAD = 22;
	public static final int HANDLER_ANDROID_FACEBOOK_POST_MESSAGE_ON_WALL = 23;
	public static final int HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD = 24;
	public static final int HANDLER_IN_APP_PURCHASE_CONSUME = 25;

	/**
	 * Created as a field of the activity, so it binds to the looper of the thread that constructs
	 * the activity, which is the main thread. That lets callers on other threads ask for UI work
	 * by posting a message.
	 */
	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each branch reads the fields that the poster set before sending. If a field is
			// changed again before the message is handled, the branch sees the newer value.
			if (msg.arg1 == HANDLER_SHOW_LOADING_INDICATOR)
				loadingIndicator_ = ProgressDialog.show(MassAndroidActivity.this,"","Loading...", true);
			else if (msg.arg1 == HANDLER_HIDE_LOADING_INDICATOR) {
				// The null check covers a hide that arrives before any show has created the
				// dialog.
				if(loadingIndicator_!=null)loadingIndicator_.dismiss();
			}
			else if (msg.arg1 == HANDLER_SHOW_PAYMENT_DIALOG) {
				// Dismisses the indicator and then posts a second message, so
				// sendAndroidStoreRequest runs on a later pass of the message loop, not inside
				// this branch.
				if(loadingIndicator_!=null)loadingIndicator_.dismiss();
				purchaseProductAndroidStore();
			}
			else if (msg.arg1 == HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG )  {
				if(loadingIndicator_!=null)loadingIndicator_.dismiss();
				sendAndroidStoreRequest();
			}
			else if (msg.arg1 == HANDLER_SHOW_ALERT_DIALOG) {
				// A button is added only when its flag was set by androidStartPopUp. Each button
				// reads popUpId_ when it is clicked and reports 0 for OK, 1 for the second OK and
				// -1 for cancel, so a popup started before the click changes which id is reported.
				AlertDialog dialog = new AlertDialog.Builder(MassAndroidActivity.this).create();	   			
				dialog.setTitle(popUpTitle_);
				dialog.setMessage(popUpMessage_);
				if(popUpIsOkSecond_) dialog.setButton(AlertDialog.BUTTON_NEUTRAL, popUpOkSecondText_, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mGLView.popUpButton(popUpId_, 1);
					}
				});
				if(popUpIsOk_) dialog.setButton(AlertDialog.BUTTON_POSITIVE, popUpOkText_, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mGLView.popUpButton(popUpId_, 0);
					}
				});
				if(popUpIsCancel_) dialog.setButton(AlertDialog.BUTTON_NEGATIVE, popUpCancelText_, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mGLView.popUpButton(popUpId_, -1);
					}
				});  	    
				dialog.show();
			}
			else if (msg.arg1 == HANDLER_LOAD_RESOURCES_FIRST_TIME) {
				// Shows an information dialog whose OK button does nothing and pauses the GL view;
				// this branch itself never resumes the view.
				if(loadingIndicator_!=null)loadingIndicator_.dismiss();
				AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
				alertDialog.setTitle(R.string.load_resources_first_time_title);
				alertDialog.setMessage(getString(R.string.load_resources_first_time_message));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alertDialog.show();
				if (mGLView != null) {
					mGLView.onPause();
				}
			}
			else if (msg.arg1 == HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR) {
				if(loadingIndicator_!=null)loadingIndicator_.dismiss();
				AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
				alertDialog.setTitle(R.string.load_resources_create_directory_error_title);
				// MEDIA_SHARED means the external storage is mounted on a computer over USB, which
				// prevents creating directories on it, so a hint to unplug is added to the
				// message.
				if (Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState())) {
					alertDialog.setMessage(getString(R.string.load_resources_create_directory_error_message)+" Please unplug the USB cable.");
				}
				else {
					alertDialog.setMessage(getString(R.string.load_resources_create_directory_error_message));
				}
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK ends the activity, so a failed directory creation is not recovered
						// from this dialog.
						finish();
					}
				});
				alertDialog.show();
				if (mGLView != null) {
					mGLView.onPause();
				}
			}
			else if (msg.arg1 == HANDLER_LOAD_RESOURCES_COPY_FILE_ERROR) {
				if(loadingIndicator_!=null)loadingIndicator_.dismiss();
				AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
				alertDialog.setTitle(R.string.load_resources_copy_file_error_title);
				alertDialog.setMessage(getString(R.string.load_resources_copy_file_error_message));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alertDialog.show();
				if (mGLView != null) {
					mGLView.onPause();
				}
			}			
			else if (msg.arg1 == HANDLER_ANDROID_KEYBOARD_SHOW) {
				// The keyboard branches rely on editText_, which is created only by the first
				// onResume.
				editText_.showEditText();
			}
			else if (msg.arg1 == HANDLER_ANDROID_KEYBOARD_HIDE) {
				editText_.hideEditText();
			}
			else if (msg.arg1 == HANDLER_ANDROID_KEYBOARD_SET_BOUNDS) {
				editText_.setBoundsEditText();
			}
			else if (msg.arg1 == HANDLER_ANDROID_KEYBOARD_SET_TEXT) {
				editText_.setText();
			}
			else if (msg.arg1 == HANDLER_ANDROID_FACEBOOK_GET_PROFILE_THREAD) {
				androidFacebookGetProfile();
			}
			else if (msg.arg1 == HANDLER_ANDROID_FACEBOOK_POST_MESSAGE_ON_WALL) {
				androidFacebookPostMessageOnWall();
			}
			else if (msg.arg1 == HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD) {
				getInAppProductsDataThread();
			}
			else if (msg.arg1 == HANDLER_IN_APP_PURCHASE_CONSUME) {
				purchaseConsumeThread();
			}
		}

	};	

	public CustomEditText editText_ = null;

	protected String popUpTitle_;
	protected String popUpMessage_;
	protected boolean popUpIsCancel_;
	protected String popUpCancelText_;
	protected boolean popUpIsOk_;
	protected String popUpOkText_;
	protected boolean popUpIsOkSecond_;
	protected String popUpOkSecondText_;
	protected int popUpId_;	

	/**
	 * Hides the loading indicator, then stores every popup setting in fields, because the Message
	 * carries only the action code. Both messages go to the same handler in order, so the hide is
	 * handled before the dialog is built.
	 */
	public void androidStartPopUp( int popUpId, String popUpTitle, String popUpMessage, boolean isCancel, String popUpCancelText, boolean isOk, String popUpOkText, boolean isOkSecond, String popUpOkSecondText ) {
		MassAndroidActivity.MASS_LOG("androidStartPopUp");
		androidHideLoadingIndicator();

		popUpId_ = popUpId;
		popUpTitle_ = popUpTitle;
		popUpMessage_ = popUpMessage;
		popUpIsCancel_ = isCancel;
		popUpCancelText_ = popUpCancelText;
		popUpIsOk_ = isOk;
		popUpOkText_ = popUpOkText;
		popUpIsOkSecond_ = isOkSecond;
		popUpOkSecondText_ = popUpOkSecondText;

		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_ALERT_DIALOG;
		handler.sendMessage(msg);
	}

	/**
	 * Reads until read returns -1 and writes only the count actually read, so a short final read
	 * adds no stale bytes. Neither stream is closed here, which lets a caller append several
	 * inputs to one output.
	 */
	protected void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Same as the two-argument form with isError false, so a failure never clears the cache or
	 * ends the activity.
	 */
	public void androidCheckResourceFile( String file ) {
		androidCheckResourceFile(file, false);
	}

	/**
	 * Does nothing when useDownloader_ is true. Otherwise it runs on the calling thread, so a
	 * large copy blocks that thread until it ends; a non-empty file already in place is never
	 * copied again.
	 */
	public void androidCheckResourceFile( String file, boolean isError )
	{
		//If we don't use downloader. 
		//Just copy data from assets to sd card.		
		if(useDownloader_ == false) {

			File assetsDir = null;
			File assetsDataFile = null;
			boolean directoryError = false;
			boolean fileError = false;

			// Creates the assets directory if needed and copies the file into it.
			// When isError is set and the directory or the copy fails, the cache is cleared and the activity finishes.

			try{ assetsDir = new File(assetsDirectory); } catch(Exception e){ directoryError = true; }

			// The File constructor throws only for a null path, so assetsDir is null here only
			// when assetsDirectory was null.
			if(assetsDir==null)
			{
				if( isError ) {					
					clearSdCache_ = true;
					this.finish();
				}			
			}
			else
			{
				// mkdirs can fail without an exception, so the directory is checked again.
				// directoryError acts only later and only when isError is set; the copy is tried
				// either way.
				if(!assetsDir.exists()) {
					assetsDir.mkdirs();
					if(!assetsDir.exists()) directoryError = true;
				}

				try{ assetsDataFile = new File(assetsDirectory + file ); } catch(Exception e){ fileError = true; }

				if(assetsDataFile==null)
				{
					MassAndroidActivity.MASS_LOG("File null");
					if( isError ) {						
						clearSdCache_ = true;
						this.finish();
					}				
				}
				else
				{
					//Skip copy if file already exists and it has actual content
					if(!assetsDataFile.exists() || assetsDataFile.length()<=0) {
						InputStream ins = null;
						AssetManager asset = getAssets();
						OutputStream outs = null;
						// Large files are stored in assets as numbered parts (.001, .002, ...)
						boolean isSplit = true;
						Exception copyError = null;
						// The .001 part is tried first. If it is missing, the plain name is opened
						// and isSplit is cleared; if both are missing, the second exception
						// becomes copyError. For 'a.pak' this opens gameData/a.pak.001 and then
						// appends a.pak.002 and later parts.
						try {
							ins = asset.open("gameData/"+file + ".001");
						} catch(Exception e) {
							try {
								ins = asset.open("gameData/"+file);
								isSplit = false;
							} catch(Exception ee) {
								copyError = ee;
							}
						}
						if(copyError == null) {
							try {
								// Opening the output truncates any empty file left from before,
								// which the length check above lets through.
								outs = new FileOutputStream (assetsDirectory + file);
								copyFile(ins, outs);
								ins.close();
								if(isSplit) {
									// Parts 2 to 50 are appended in order to the same output,
									// stopping at the first one missing. The suffix keeps three
									// digits: i=7 gives '.007' and i=12 gives '.012'. A part 51 or
									// higher is never read.
									for(int i=2;i<=50;i++) {
										InputStream inStream = null;
										try {
											inStream = asset.open("gameData/"+file + (i<10 ? ".00" : (".0")) + i );
										} catch(Exception ee) {						
										}
										if(inStream!=null) {
											copyFile( inStream, outs );
											inStream.close();
										} else break;
									}
								}
								// Flush and close run only when the whole copy succeeds; after an
								// exception, the cleanup below closes the streams instead.
								outs.flush();
								outs.close();
							} catch(Exception e) {
								copyError = e;
							}
						}
						// copyError holds failures from both opening and copying, so both paths
						// share this one cleanup.
						if( copyError != null )	{			
							MassAndroidActivity.MASS_LOG(copyError.getMessage());	
							fileError = true;
							// A partly written file would pass the length check next time, so it goes.
							try { if(outs!=null) outs.close(); if(ins!=null) ins.close(); } catch(Exception e) { }
							assetsDataFile.delete();
						}
					}

					// Without isError both flags are dropped, and the only sign of failure is a
					// missing or empty file, which androidCheckResource reports as false.
					if( isError )
					{
						if(directoryError || fileError) {							
							clearSdCache_ = true;
							this.finish();
						}
					}

				}
			}
		}		
	}	

	private void showDialogWithoutNotificationBar(String msg, Bundle params) {
	}

	//----------------------------------------------------------------
	// Ad System Methods
	//----------------------------------------------------------------
	void androidAdSystemInit( int adSystemId ) {
		// Each ad method forwards only when massAdSystem_ is set; this class only initialises it
		// to null, so the calls do nothing unless a subclass assigns it.
		if( massAdSystem_ != null ) {
			massAdSystem_.androidAdSystemInit( adSystemId );
		}
	}

	void androidAdSystemShutdown( int adSystemId ) {
		if( massAdSystem_ != null ) {
			massAdSystem_.androidAdSystemShutdown( adSystemId );
		}
	}

	void androidAdSystemLoadFullScreenAd( int adSystemId, int typeId ) {
		if( massAdSystem_ != null ) {
			massAdSystem_.androidAdSystemLoadFullScreenAd( adSystemId, typeId );
		}
	}

	void androidAdSystemShowFullScreenAd( int adSystemId, int typeId ) {
		if( massAdSystem_ != null ) {
			massAdSystem_.androidAdSystemShowFullScreenAd( adSystemId, typeId );
		}
	}

	void androidAdSystemHideFullScreenAd( int adSystemId ) {
		if( massAdSystem_ != null ) {
			massAdSystem_.androidAdSystemHideFullScreenAd( adSystemId );
		}
	}

	//----------------------------------------------------------------
	// LifeCycle Methods
	//----------------------------------------------------------------
	@Override
	protected void onStart(){
		// Opens a Flurry session here and ends it in onStop, so each visible period of the
		// activity is one session. flurryKey_ must be set before the start whenever
		// isFlurryActive_ is true.
		super.onStart();

		if(isFlurryActive_)
			FlurryAgent.onStartSession(this, flurryKey_);

		if( massAdSystem_ != null ) {
			massAdSystem_.onStart();
		}
	}

	@Override
	protected void onStop(){
		super.onStop();

		if(isFlurryActive_)
			FlurryAgent.onEndSession(this);

		if( massAdSystem_ != null ) {
			massAdSystem_.onStop();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Writes the view's stored screen size into its layout params in place, truncated to int,
		// so 1280.7 becomes 1280.
		super.onConfigurationChanged(newConfig);

		if( mGLView != null ) {
			mGLView.getLayoutParams().width = (int)mGLView.screenWidth_;
			mGLView.getLayoutParams().height = (int)mGLView.screenHeight_;
		}		
	}

	@Override
	protected void onDestroy() {

		// The ad system gets onDestroy before super.onDestroy and shutdown at the very end, after
		// the in-app service has been torn down.
		if( massAdSystem_ != null ) {
			massAdSystem_.onDestroy();
		}

		super.onDestroy();

		if (mGLView != null) mGLView.onDestroy();	
		mGLView = null;


		// Deletes each entry of assetsDirectory one level deep, then deletes the directory only if
		// every entry went, because File.delete fails on a non-empty directory. A subdirectory
		// that still has content therefore keeps the directory. Errors are ignored.
		if(clearSdCache_) {
			boolean eraseFile=true;
			try {				
				File file = new File(assetsDirectory);
				if (file.exists()) {
					String[] myFiles = file.list();
					if(myFiles!=null) {
						for(String myFile : myFiles) {
							File newFile = new File(assetsDirectory + "/" + myFile);
							if(newFile!=null) if (!newFile.delete()) eraseFile=false;
						}
					}
					if(eraseFile) file.delete();
				}
			} catch (Exception e) { }
		}		

		destroyInAppService();

		if( massAdSystem_ != null ) {
			massAdSystem_.shutdown();
		}

	}

	@Override
	protected void onPause() {
		// Removing the listener stops sensor events while the game is paused; the view is paused
		// after the activity itself.
		super.onPause();
		isPaused_ = true;

		if ((isAccelerometerActive_) && (mSensorManager != null))
			mSensorManager.unregisterListener(this);
		if (mGLView != null) mGLView.onPause();
		pauseAdColony();
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Focus is forwarded apart from pause and resume, since a dialog or the notification shade
		// can take focus without pausing the activity.
		if (hasFocus) {
			if (mGLView != null) mGLView.onResumeFocus();
		}
		else if (mGLView != null) mGLView.onPauseFocus();
	}

	@Override
	public void onBackPressed() {
		// The ad system gets the first chance at the back key. If it is absent or does not consume
		// the key, the game is paused and a quit prompt is shown: Yes finishes the activity and No
		// calls onResume to restart the view and sensors.
		if (massAdSystem_ == null || !massAdSystem_.onBackPressed()) {
			onPause();
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setMessage("Are you sure you want to quit?");
			dialog.setButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog.setButton2("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onResume();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// In-app billing purchase result
		if (requestCode == 1001) {
			// A missing extra or malformed JSON throws inside the try and is reported as a failed
			// purchase. Any result code other than RESULT_OK also goes to informOfFailedPurchase,
			// not to cancelPurchase.
			try {
				data.getIntExtra("RESPONSE_CODE", 0);
				if (resultCode == RESULT_OK) {
					purchaseProductReceipt_ = data.getStringExtra("INAPP_PURCHASE_DATA");
					purchaseProductSignature_ = data.getStringExtra("INAPP_DATA_SIGNATURE");
					// The receipt JSON must hold productId, developerPayload and purchaseToken;
					// getString throws if any of them is missing.
					JSONObject receipt = new JSONObject(purchaseProductReceipt_);
					purchaseProductAndroidId_ = receipt.getString("productId");
					purchaseProductDeveloperPayload_ = receipt.getString("developerPayload");
					purchaseProductToken_ = receipt.getString("purchaseToken");
					// MANAGED posts a consume request for the subclass; any other type reports
					// success to the game at once. An index outside the array throws and ends in
					// the catch.
					if (STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE[purchaseProductNumber_] == Managed.MANAGED) {
						purchaseConsume();
					} else {
						closePurchase();
					}
				} else {
					informOfFailedPurchase();
				}
			} catch (Exception e) {
				informOfFailedPurchase();
				e.printStackTrace();
			}
		}
	}

	/**
	 * The device counts as online only when an active network exists and is both available and
	 * connected; a missing connectivity service gives false.
	 */
	public boolean isOnline() {
		boolean online = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				online = true;
			}
		}
		return online;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public void androidChangeOrientation(int orient)
	{
		// Any value other than 0 selects landscape, so both 1 and -1 give landscape.
		if (orient == 0)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);			
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Each reading is scaled by 0.1 and x is negated: values 2, -3 and 9.8 become -0.2, -0.3
		// and 0.98.
		float x, y, z;
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];
		if (mGLView != null) {
			mGLView.accelerate(-x * 0.1f, y * 0.1f, z * 0.1f);
		}
	}	

	@Override
	protected void onResume() {
		super.onResume();
		isPaused_ = false;

		if ((isAccelerometerActive_) && (mSensorManager != null))
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		// The first resume inflates R.layout.main, initialises the GL view and creates the
		// text-entry helper; later resumes only resume the existing view.
		if (mGLView != null) 
		{
			mGLView.onResume();
		}
		else
		{		

			setContentView(R.layout.main);
			mGLView = findViewById(R.id.glSurface);	
			mGLView.init(this, this);

			// Created only here, so keyboard calls made before the first onResume have no helper
			// to use.
			editText_ = new CustomEditText();
		}
		resumeAdColony();
		resumeTapjoy();
	}

	/**
	 * Holds the state of the single text field that overlays the GL view: the bounds and options
	 * the game sets and the view once it is built. text_ follows every edit, appString_ holds the
	 * text the game set or the text confirmed with Done, and appStringPrevious_ copies it on Done.
	 */
	public class CustomEditText implements TextWatcher, TextView.OnEditorActionListener
	{
		public float originX_ = 0.0f;
		public float originY_ = 0.0f;
		public float sizeX_ = 0.0f;
		public float sizeY_ = 0.0f;
		public float scale_ = 0.0f;
		public int limit_ = -1;
		public boolean autocapitalization_ = false;
		public boolean autocorrection_ = false;
		public boolean noReturnOnEmpty_ = false;
		public int keyboard_ = 0;
		public int returnKey_ = 0;
		public boolean password_ = false;

		public CustomAndroidEditText editText_ = null;
		public int setSizeX_ = 0;
		public int setSizeY_ = 0;
		/**
		 * Matches show requests against hide requests, so nested shows need the same number of
		 * hides before the view is removed; it never stays below zero.
		 */
		public int showCounter_ = 0;
		public int ID = 100;
		public String text_ = "";	
		public String appString_ = "";
		public String appStringPrevious_ = "";
		public boolean isFinished_ = false;

		/**
		 * Only counts and resets isFinished_. The view is created by setBoundsEditText, so the
		 * field appears only after the game sets bounds.
		 */
		void showEditText() {
			showCounter_++;
			isFinished_ = false;
		}

		void setBoundsEditText() {

			// The view is built on the first bounds call after it was last removed; later calls
			// only move it and give it focus again.
			if( editText_ == null) {

				editText_ = new CustomAndroidEditText(MassAndroidActivity.this);
				editText_.setId(ID);

				editText_.setBackgroundColor(Color.TRANSPARENT);
				editText_.setTextColor(Color.WHITE);			
				editText_.addTextChangedListener(this);
				editText_.setPadding(0, 0, 0, 0);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)sizeX_, (int)sizeY_);

				editText_.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
				// sizeY_ was divided by scale_ when it was set, so multiplying back gives 65
				// percent of the height the game passed: a game height of 40 gives 26 at any
				// scale.
				editText_.setTextSize(sizeY_*scale_*0.65f);
				editText_.setImeOptions(EditorInfo.IME_ACTION_DONE);
				editText_.setInputType(InputType.TYPE_CLASS_TEXT);
				editText_.setMaxLines(1);
				editText_.setOnEditorActionListener(this);

				// Runs before the view is attached, so the field opens showing appString_.
				setText();

				editText_.setFocusable(true);
				// Right and bottom are origin plus size: origin 10 and size 200 give right 210.
				// CustomAndroidEditText keeps the left and top as the offsets that onLayout
				// restores.
				editText_.setBounds((int)originX_, (int)originY_, (int)originX_ + (int)sizeX_, (int)originY_ + (int)sizeY_);

				// addContentView adds the field on top of the existing content, sized by params.
				MassAndroidActivity.this.addContentView(editText_, params);

			}
			else {
				//Change bounds
				editText_.setBounds((int)originX_, (int)originY_, (int)originX_ + (int)sizeX_, (int)originY_ + (int)sizeY_);
			}	

			editText_.requestFocus();
			editText_.requestLayout();
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the Done action copies the text and marks input finished. Returning false
			// leaves the default handling of the action to the system.
			if(actionId == EditorInfo.IME_ACTION_DONE) {		
				appString_ = v.getText().toString();
				appStringPrevious_ = appString_;
				isFinished_ = true;
				MASS_LOG("EditorInfo.IME_ACTION_DONE: " + text_);
			}
			return false;
		}		

		void hideEditText() {
			// A hide with no matching show clamps the counter to zero and still removes any field.
			// The view is dropped, so the next bounds call builds a new one.
			showCounter_--;
			if(showCounter_<=0) {		
				showCounter_ = 0;
				MASS_LOG("hideEditText");

				if(editText_!=null) {
					((ViewGroup) editText_.getParent()).removeView(editText_);
					editText_ = null;
				}
			}		
		}

		/**
		 * Does nothing before the view exists; in that case the text is applied when
		 * setBoundsEditText creates the view.
		 */
		public void setText() {
			// Used for setting string dynamically.
			if( editText_ != null ) {
				// Disable the text change function while we are doing a manual update.

				editText_.removeTextChangedListener(this);
				editText_.setText(appString_);

				editText_.addTextChangedListener(this);
			}    	
		}	

		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {


		}

		/**
		 * Records each edit in text_; appString_ changes only on Done or when the game sets it.
		 */
		public void afterTextChanged(Editable editable) {
			text_ = editable.toString();
			MASS_LOG("afterTextChanged: " + text_);
		}

	}

	/**
	 * Tracks its intended position, so a layout pass that places it at the parent's origin is
	 * pushed back to the bounds the game set.
	 */
	protected class CustomAndroidEditText extends EditText
	{
		protected int left_ = 0;
		protected int top_ = 0;
		protected int right_ = 0;
		protected int bottom_ = 0;
		protected int offsetLeft_ = 0;
		protected int offsetTop_ = 0;

		public CustomAndroidEditText(Context context) {
			super(context);
		}

		/**
		 * Seeds the tracked offsets with left and top, which onLayout compares against the
		 * position the layout assigns.
		 */
		protected void setBounds(int left, int top, int right, int bottom) {
			left_ = left;
			top_ = top;
			right_ = right;
			bottom_ = bottom;

			offsetLeft_ = left_;
			offsetTop_ = top_;
		}

		/**
		 * Offsets applied through these overrides are added to the tracked values. onLayout calls
		 * the superclass versions directly, so its own correction is not counted twice.
		 */
		@Override
		public void offsetLeftAndRight(int offset) {
			offsetLeft_ += offset;
			super.offsetLeftAndRight(offset);
		}

		@Override
		public void offsetTopAndBottom(int offset) {
			offsetTop_ += offset;
			super.offsetTopAndBottom(offset);
		}

		// Keeps the view at the offsets given by setBounds when the layout resets them to zero
		@Override			
		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{

			if ((left != this.offsetLeft_)) {      
				// A left of 0 is treated as a reset: the view is shifted by the stored offset and
				// left becomes that offset, so with an offset of 120, left 0 becomes 120. Any
				// other new left is kept as the new offset.
				if ((left == 0) ) {
					super.offsetLeftAndRight(offsetLeft_); 
					left = this.offsetLeft_;
				} else {
					this.offsetLeft_ = left;
				}
			}    
			if ((top != this.offsetTop_ )) { 
				if ((top == 0)) {
					super.offsetTopAndBottom(offsetTop_); 
					top = this.offsetTop_;
				} else {
					this.offsetTop_ = top;
				}
			}    
			super.onLayout(changed, left, top, right, bottom);
		}
	}	

	//START IN APP PURCHASE (ANDROID)

	public abstract void purchaseConsumeThread();

	/**
	 * Runs in the handler when the message from getInAppProductsData is handled.
	 */
	public abstract void getInAppProductsDataThread();

	/**
	 * onActivityResult uses this to decide whether a purchase is consumed first or closed at once.
	 */
	public static enum Managed { MANAGED, UNMANAGED }

	/**
	 * initInAppService and registerPushNotification are not called from this class;
	 * destroyInAppService runs in onDestroy, and sendAndroidStoreRequest runs from the handler
	 * after the payment message.
	 */
	public abstract void initInAppService();
	public abstract void registerPushNotification();
	public abstract void destroyInAppService();
	public abstract void sendAndroidStoreRequest();

	//END IN APP PURCHASE (ANDROID)

	public String androidGetProductData( String id, String request ) {
		// Looks up the id among the first STORE_PRODUCT_NUMBER product ids and returns the field
		// named by request: id, title, description or price. An unknown id or request returns an
		// empty string. An empty stored price posts a products-data request, but the price is
		// already read, so this call still returns it empty.
		String returnString = "";
		String inAppId = "";
		String price = "";
		String title = "";
		String description = "";
		boolean found = false;
		for( int i = 0 ; i < MassAndroidActivity.STORE_PRODUCT_NUMBER ; i++ ) {
			// Matching is exact and case-sensitive, the first match wins, and a null id throws
			// here.
			if(!id.equals(MassAndroidActivity.STORE_PRODUCT_ID[i])) continue;
			found = true;
			price = MassAndroidActivity.STORE_PRODUCT_PRICE[i];
			inAppId = MassAndroidActivity.STORE_PRODUCT_ANDROID_MARKET_ID[i];
			title = MassAndroidActivity.STORE_PRODUCT_TITLE[i];
			description = MassAndroidActivity.STORE_PRODUCT_DESCRIPTION[i];
			break;
		}		
		if( found == false ) {
			inAppId = "";
		} else {
			if(price.length()==0) getInAppProductsData();
			if( request.equals("id") ) returnString = inAppId;
			else if( request.equals("title") ) returnString = title;
			else if( request.equals("description") ) returnString = description;
			else if( request.equals("price") ) returnString = price;			
		}
		return returnString;
	}

	/**
	 * Clears the previous purchase state, records the game's product id and posts the payment
	 * message. The handler dismisses the indicator and posts again, so sendAndroidStoreRequest
	 * runs two message passes later. purchaseProductNumber_ is reset to -1 here and this class
	 * never sets it again.
	 */
	public void androidPurchaseProduct (String productId) {

		purchaseProductNumber_ = -1;
		purchaseProductId_ = productId;
		purchaseProductAndroidId_ = "";
		purchaseProductDeveloperPayload_ = "YOUR_DEVELOPER_PAYLOAD";
		purchaseProductToken_ = "";
		purchaseProductReceipt_ = "";
		purchaseProductSignature_ = "";

		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_PAYMENT_DIALOG;
		handler.sendMessage(msg);	

	}

	/**
	 * Posting instead of calling sendAndroidStoreRequest directly makes the request run after the
	 * current handler branch returns.
	 */
	void purchaseProductAndroidStore() {
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG;
		handler.sendMessage(msg);
	}

	/**
	 * Defers consumption to purchaseConsumeThread, which runs when the handler takes this message.
	 */
	public void purchaseConsume() {

		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_IN_APP_PURCHASE_CONSUME;
		handler.sendMessage(msg);		

	}

	public void androidHideSoftwareKeyboard() {
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_KEYBOARD_HIDE;
		handler.sendMessage(msg);
	}

	/**
	 * The text is stored on the helper at once, on the caller's thread, and put into the view
	 * later by the handler; editText_ must already exist.
	 */
	public void androidSoftwareKeyboardSetText( String text ) {
		editText_.appString_ = text;

		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_KEYBOARD_SET_TEXT;
		handler.sendMessage(msg);    	
	}

	/**
	 * Divides game coordinates by the ratio of the view's screenScale_ to androidGetScreenScale:
	 * screenScale_ 2 and an Android scale of 1 give scale_ 2, so x 100 becomes 50.
	 */
	public void androidSoftwareKeyboardSetBounds( float x, float y, float sizeX, float sizeY, float scale ) {
		float scaleAndroid = mGLView.androidGetScreenScale();
		editText_.scale_ = (mGLView.screenScale_ / scaleAndroid );

		editText_.originX_ = x / editText_.scale_;
		editText_.originY_ = y / editText_.scale_;
		editText_.sizeX_ = sizeX / editText_.scale_;
		editText_.sizeY_ = sizeY / editText_.scale_;

		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_KEYBOARD_SET_BOUNDS;
		handler.sendMessage(msg);    	
	}

	/**
	 * Stores the keyboard options on the helper and posts a show, which only raises the show
	 * count; the field appears once bounds are set.
	 */
	void androidShowSoftwareKeyboard(int limit, boolean autocapitalization, boolean autocorrection, boolean noReturnOnEmpty, int keyboard, int returnKey, boolean password) {
		editText_.limit_ = limit;
		editText_.autocapitalization_ = autocapitalization;
		editText_.autocorrection_ = autocorrection;
		editText_.noReturnOnEmpty_ = noReturnOnEmpty;
		editText_.keyboard_ = keyboard;
		editText_.returnKey_ = returnKey;
		editText_.password_ = password;

		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_KEYBOARD_SHOW;
		handler.sendMessage(msg);    	
	}

	//----------------------------------------------------------------
	// Facebook Methods
	//----------------------------------------------------------------

	Bundle androidFacebookPostMessageOnWallParams_ = null;	

	public void androidFacebookInit() {

	}

	public void androidFacebookLogin() {

	}

	public String androidFacebookGetAccessToken() {
		return "";
	}

	public boolean androidFacebookIsLoggedIn() {
		return false;
	}

	public void androidFacebookLogout() {

	}

	public void androidFacebookGetProfileThread() {

	}

	public void androidFacebookGetProfile() {

	}

	public void androidFacebookPostMessageOnWall( String name, String caption, String description, String link, String picture ) {

	}

	public void androidFacebookPostMessageOnWall() {

	}

	//----------------------------------------------------------------
	// GreyStripe Ad Methods
	//----------------------------------------------------------------
	public void androidStartGreystripeAd() {
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_INIT_GREYSTRIPE;
		handler.sendMessage(msg);
	}

	public void androidShowGreystripeAd() {

	}

	public void androidShowInterstitialAd(String id) {
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_INTERSTITIAL_AD;
		handler.sendMessage(msg);
	}

	/**
	 * Passes the URL to whichever activity handles ACTION_VIEW; startActivity throws
	 * ActivityNotFoundException when there is none.
	 */
	public void androidOpenUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void androidHideLoadingIndicator() {
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_HIDE_LOADING_INDICATOR;
		handler.sendMessage(msg);
	}

	public void androidShowLoadingIndicator() {
		// System.gc is only a hint to the runtime, requested before the indicator message is
		// posted.
		System.gc();
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_LOADING_INDICATOR;
		handler.sendMessage(msg);
	}      

	public abstract boolean androidCanUseHighscores();

	public abstract void androidUnlockAchievement(String id, float percentComplete, boolean showNotification);

	public abstract void androidSetHighScore(String id, long score, String formatted, boolean ascending );

	public abstract void androidLaunchLeaderboardsDashboard( String id );

	public abstract void androidLaunchAchievementsDashboard();

	public void androidFreeCoinsInit(String r) {

	}

	public void androidFreeCoinsStart() {

	}

	/**
	 * Logs only while Flurry is active, and the event carries no parameters.
	 */
	public void androidFlurryLogEvent(String s) {
		if(isFlurryActive_)
			FlurryAgent.logEvent(s, null);
	}

	/**
	 * Uses the same test that androidCheckResourceFile uses to skip a copy: the file must exist
	 * and be longer than zero bytes.
	 */
	public boolean androidCheckResource( String file ) {
		boolean isExistingFile = false;
		File assetsDataFile = null;
		try { assetsDataFile = new File(assetsDirectory + file ); } catch(Exception e){ }
		if(assetsDataFile!=null)
			if( assetsDataFile.exists() && assetsDataFile.length()>0 ) isExistingFile = true; 
		return isExistingFile;
	}	

	public void getInAppProductsData() {
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD;
		handler.sendMessage(msg);
	}

	//----------------------------------------------------------------
	// TAPJOY ACTION CALLBACK
	//----------------------------------------------------------------

	public void androidTapjoyActionComplete( String action ) {

	}

	public void initAdColony( ) {

	}
	/**
	 * Empty hooks called from onPause and onResume, for subclasses to override.
	 */
	public void pauseAdColony( ) {

	}
	public void resumeAdColony( ) {

	}	
	public void initTapjoy( ) {

	}
	public void resumeTapjoy( ) {

	}	 
	//----------------------------------------------------------------
	// NOTIFY PAYMENT FAILED
	//----------------------------------------------------------------

	public void informOfFailedPurchase() {
		// Hides the indicator and reports the game's product id to the native side through the
		// view, which must not be null.
		androidHideLoadingIndicator();
		mGLView.nativeInformOfFailedPurchase( purchaseProductId_ );
	}	

	//----------------------------------------------------------------
	// NOTIFY PAYMENT CANCELED 
	//----------------------------------------------------------------

	public void cancelPurchase() {
		// Not called from this class; a subclass reports a cancelled purchase through it.
		androidHideLoadingIndicator();
		mGLView.nativeCancelPurchase( purchaseProductId_ );
	}	

	//----------------------------------------------------------------
	// NOTIFY SUCCESS PAYMENT
	//----------------------------------------------------------------

	public void closePurchase() {
		androidHideLoadingIndicator();
		// Passes the receipt and signature filled in by onActivityResult along with the product
		// id.
		mGLView.nativeClosePurchase( purchaseProductId_, purchaseProductReceipt_, purchaseProductSignature_ );
	}

}
