/*
 * Connects a native game engine to Android. It hosts the GL surface and its renderer, turns touch
 * and key events into native calls, runs HTTP(S) requests and file downloads for native code, and
 * passes many platform requests on to the owning activity. After construction, init must run
 * before the view is used, because it creates the touch slots, the key table, the audio and the
 * renderer. A network request is stored in shared fields, posted to the handler, and run as an
 * AsyncTask. Its result returns to native code under the request id and ends with a finish
 * callback. Touch, accelerometer and the synchronized native callbacks all lock this view's
 * monitor, so they run one at a time.
 */
package com.fenvono.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

public class MassGLSurfaceView extends GLSurfaceView {

	/**
	 * Null after onDestroy. onPause, onPauseFocus and onResumeFocus do nothing while it is null,
	 * and onResume builds a new renderer when it finds it null.
	 */
	MassRenderer mRenderer;
	public MassAndroidActivity activity_;
	/**
	 * Set to false by onPause and to true by the normal onResume path, and only while a renderer
	 * exists.
	 */
	public boolean isRendererActive_ = true;

	/**
	 * State of one pointer slot as setTouch tracks it. NONE means the slot holds no touch;
	 * setTouch stores UP and CANCEL as NONE.
	 */
	enum AndroidTouchState {
		NONE, DOWN, MOVE, UP, CANCEL
	}

	/**
	 * One slot per pointer id, holding the last scaled position and state, so that setTouch can
	 * drop duplicate events and fill in missing begin or cancel calls.
	 */
	public class AndroidTouch {
		/**
		 * Set to the wall-clock time in milliseconds whenever setTouch reports a touch begin for
		 * this slot.
		 */
		public long counter_ = 0;
		public int id_ = -1;
		public float x_ = -1;
		public float y_ = -1;
		public AndroidTouchState state_ = AndroidTouchState.NONE;
		public boolean active_ = false;
	}

	public static final float SCREEN_SCALE_SD = 1.0f;
	public static final float SCREEN_SCALE_HD = 2.0f;
	/**
	 * Set by init to 1 or 1.5 and used by setViewScale as the multiplier of the 320-pixel target
	 * height.
	 */
	public float gameScreenScale_;

	public static final int SCREEN_PROPORTION_3_2 = 0;
	public static final int SCREEN_PROPORTION_16_9 = 10;
	public static final int SCREEN_PROPORTION_4_3 = 20;
	/**
	 * init sets this to SCREEN_PROPORTION_3_2, and nothing in this class changes it afterwards.
	 */
	public int gameDeviceProportion_;
	/**
	 * init always ends with this at 1, whatever resourcesVersion_ is.
	 */
	public float gameDeviceScale_;

	public static final int KEY_CODE_MAX = 200;
	/**
	 * Marks which key codes are down, so that auto-repeated key-down events reach native code only
	 * once per press. Indexed by the Android key code, which must be below KEY_CODE_MAX.
	 */
	public boolean[] isKeyPressed;

	/**
	 * Factor that setViewScale computes and setTouch applies to raw touch coordinates, so that
	 * touches are in the same pixels as the fixed-size surface.
	 */
	protected float screenScale_ = 1.0f;
	protected float screenWidth_ = 0.0f;
	protected float screenHeight_ = 0.0f;

	/**
	 * The request fields below are written by the androidServer... methods and read by the handler
	 * when its message runs. Each task copies the id when it is constructed.
	 */
	protected int serverConnectionId_ = -1;
	protected String connectionMimeType_ = null;
	protected byte[] connectionData_ = null;
	protected int connectionDataSize_ = 0;
	protected String connectionType_ = null;
	protected String postAddressWww_ = null;
	protected String postMessage_ = null;
	protected String dataName_ = null;
	public static final int HANDLER_SERVER_HTTPS_CONNECTION = 100;
	public static final int HANDLER_SERVER_HTTPS_CONNECTION_WITH_DATA = 110;
	public static final int HANDLER_SERVER_DOWNLOAD_DATA = 120;
	/**
	 * The Handler is bound to the looper of the thread that builds the view. Network calls made
	 * from native or GL threads are therefore started on that thread, which is where
	 * AsyncTask.execute has to be called.
	 */
	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == HANDLER_SERVER_HTTPS_CONNECTION) {
				try {
					if (postAddressWww_.startsWith("https"))
						new ServerHttpsConnectionTask().execute(connectionType_,
						                                        postAddressWww_, postMessage_);
					else
						new ServerHttpConnectionTask().execute(connectionType_,
						                                       postAddressWww_, postMessage_);
				} catch (Exception e) {
					nativeReceiveServerConnectionFinish(serverConnectionId_);
				}
			} else if (msg.arg1 == HANDLER_SERVER_HTTPS_CONNECTION_WITH_DATA) {
				try {
					// Always runs the HTTPS task class. A plain http address makes the
					// HttpsURLConnection cast in doInBackground throw, and the request then ends
					// as error -10.
					new ServerHttpsConnectionTaskWithData().execute(connectionType_,
							postAddressWww_, postMessage_, dataName_);
				} catch (Exception e) {
					nativeReceiveServerConnectionFinish(serverConnectionId_);
				}
			} else if (msg.arg1 == HANDLER_SERVER_DOWNLOAD_DATA) {
				try {
					// These keys must match the ones androidStartFileDownload puts into the
					// bundle.
					Bundle bundle = msg.getData();
					new MassDownloader(MassGLSurfaceView.this).execute(bundle
							.getString("_fileWWW"), bundle
							.getString("_fileName"));
				} catch (Exception e) {
					// -1 tells native code that the download could not even be started.
					nativeReceiveFileDownloadState(-1);
				}
			}
		}
	};

	/**
	 * Joins the lines without their line terminators, so "a\nb" becomes "ab". Bytes are decoded
	 * with the platform default charset.
	 */
	public static String fromStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder out = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			out.append(line);
		}
		return out.toString();
	}

	/**
	 * Reads in 1024-byte chunks until end of stream and returns everything read. The stream is not
	 * closed here.
	 */
	private byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream byt = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			byt.write(buffer, 0, len);
		}
		return byt.toByteArray();
	}

	/**
	 * Allocated by init with ANDROID_TOUCH_SIZE_MAX slots. setTouch ignores pointer ids outside
	 * 0..15.
	 */
	AndroidTouch[] androidTouch_;

	public static final int ANDROID_TOUCH_SIZE_MAX = 16;

	/**
	 * Does no setup of its own; init must be called next.
	 */
	public MassGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MassGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * doInBackground runs on a worker thread and returns the whole response body in memory, or
	 * null on any failure. onPostExecute runs on the handler's thread and sends the body to native
	 * code as text or binary. params are, in order, method, URL and form body.
	 */
	private class ServerHttpsConnectionTask
			extends AsyncTask<String, Void, InputStream> {
		// Each task keeps its own request's id and mime type, so a request started while this one
		// runs does not take over its result.
		protected int serverConnectionId_ = MassGLSurfaceView.this.serverConnectionId_;
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes values set in the
		 * background step visible to the post-execute step.
		 */
		protected String connectionMimeType_ = null;

		@Override
		protected InputStream doInBackground(String... params) {
			HttpsURLConnection httpsURLConnection;
			InputStream inputStream;
			try {
				// A process-wide system property, so it turns off connection reuse for every later
				// URL connection in the app, not just this one.
				System.setProperty("http.keepAlive", "false");
				httpsURLConnection = (HttpsURLConnection) new URL(params[1])
						.openConnection();
				httpsURLConnection.setRequestProperty("connection", "close");
				// Timeouts are in milliseconds: 10 s between reads and 15 s to connect.
				httpsURLConnection.setReadTimeout(10000);
				httpsURLConnection.setConnectTimeout(15000);
				httpsURLConnection.setRequestMethod(params[0]);
				httpsURLConnection.setDoInput(true);
				// A body is written only for a non-empty message. params[2] must not be null.
				// Output is enabled only then, so a GET stays a GET.
				if (params[2].length() > 0) {
					httpsURLConnection.setDoOutput(true);
					httpsURLConnection.setRequestProperty(
							"Content-Transfer-Encoding", "8bit");
					httpsURLConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					// The length counts UTF-8 bytes, not characters. For example, "a=é" is 3
					// characters but 4 bytes.
					httpsURLConnection.setRequestProperty("Content-Length", ""
							+ params[2].getBytes("UTF8").length);
					OutputStream outputStream = httpsURLConnection
							.getOutputStream();
					outputStream.write(params[2].getBytes("UTF8"));
				}
				httpsURLConnection.connect();
				// Any status other than 200, including other 2xx codes, is treated as a failure
				// and reported to native code as error -10.
				if (httpsURLConnection.getResponseCode() != 200) {
					MassAndroidActivity.MASS_LOG("response code "
							+ httpsURLConnection.getResponseCode());
					MassAndroidActivity.MASS_LOG(MassGLSurfaceView
							.fromStream(httpsURLConnection.getErrorStream()));
					throw new Exception("Failed to connect");
				}
				// Forces the text path by file suffix. "…/cfg.yaml" is handled as text/yaml, but
				// "…/cfg.yaml?v=1" does not end in .yaml and so uses the server's Content-Type.
				if (params[1].endsWith(".yaml"))
					connectionMimeType_ = "text/yaml";
				else {
					connectionMimeType_ = httpsURLConnection.getContentType();
				}
				// The body is read here, off the main thread, so a read failure ends as error -10.
				inputStream = new ByteArrayInputStream(readFully(httpsURLConnection.getInputStream()));
				// The body is already buffered, so disconnecting here does not cut off the data
				// returned below.
				httpsURLConnection.disconnect();
			} catch (Exception e) {
				inputStream = null;
				MassAndroidActivity.MASS_LOG(" doInBackground: " + e.toString());
			}
			return inputStream;
		}

		@Override
		protected void onPostExecute(InputStream inputStream) {
			if (inputStream == null) {
				MassAndroidActivity.MASS_LOG("_inputStream is null");
				nativeReceiveServerError(serverConnectionId_, -10, "NO NETWORK CONNECTION");
				nativeReceiveServerConnectionFinish(serverConnectionId_);
			} else {
				MassAndroidActivity.MASS_LOG("connectionMimeType_: "
						+ connectionMimeType_);
				// responseBytes stays null only if copying the buffered stream throws. In that
				// case native code gets only the finish call.
				byte[] responseBytes = null;
				// doInBackground has already read the body, so this only copies it from memory.
				try {
					responseBytes = readFully(inputStream);
				} catch (Exception e) {
				}
				if (responseBytes != null) {
					// Uses substring checks, so "text/html; charset=utf-8" still counts as text. A
					// null or any other type takes the binary path.
					if (connectionMimeType_ != null
							&& (connectionMimeType_.contains("text/yaml")
									|| connectionMimeType_
											.contains("text/plain") || connectionMimeType_
										.contains("text/html"))) {
						// Decoded with the platform default charset, whatever charset the response
						// declares.
						String responseString = new String(responseBytes);
						MassAndroidActivity.MASS_LOG(responseString);
						nativeReceiveServerData(serverConnectionId_,responseString);
					} else
						nativeReceiveServerBinaryData(serverConnectionId_,responseBytes, responseBytes.length);
				}
				// Sent after the data callback, so native code can treat it as the end of this
				// request.
				nativeReceiveServerConnectionFinish(serverConnectionId_);
			}
		}
	}

	/**
	 * Same request as the parent but over HttpURLConnection. It inherits onPostExecute and the
	 * request id copied at construction.
	 */
	private class ServerHttpConnectionTask extends ServerHttpsConnectionTask {
		@Override
		protected InputStream doInBackground(String... params) {
			HttpURLConnection httpURLConnection;
			InputStream inputStream;
			try {
				System.setProperty("http.keepAlive", "false");
				httpURLConnection = (HttpURLConnection) new URL(params[1])
						.openConnection();
				httpURLConnection.setRequestProperty("connection", "close");
				httpURLConnection.setReadTimeout(10000);
				httpURLConnection.setConnectTimeout(15000);
				httpURLConnection.setRequestMethod(params[0]);
				httpURLConnection.setDoInput(true);
				if (params[2].length() > 0) {
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setRequestProperty(
							"Content-Transfer-Encoding", "8bit");
					httpURLConnection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					httpURLConnection.setRequestProperty("Content-Length", ""
							+ params[2].getBytes("UTF8").length);
					OutputStream outputStream = httpURLConnection
							.getOutputStream();
					outputStream.write(params[2].getBytes("UTF8"));
				} else {
					// Explicitly keeps the request without a body when the message is empty.
					httpURLConnection.setDoOutput(false);
				}
				httpURLConnection.connect();
				if (httpURLConnection.getResponseCode() != 200) {
					MassAndroidActivity.MASS_LOG("response code "
							+ httpURLConnection.getResponseCode());
					MassAndroidActivity.MASS_LOG(MassGLSurfaceView
							.fromStream(httpURLConnection.getErrorStream()));
					throw new Exception("Failed to connect");
				}
				if (params[1].endsWith(".yaml"))
					connectionMimeType_ = "text/yaml";
				else {
					connectionMimeType_ = httpURLConnection.getContentType();
				}
				inputStream = new ByteArrayInputStream(readFully(httpURLConnection.getInputStream()));
				httpURLConnection.disconnect();
			} catch (Exception e) {
				inputStream = null;
				MassAndroidActivity.MASS_LOG(" doInBackground: " + e.toString());
			}
			return inputStream;
		}
	}

	/**
	 * Sends a multipart/form-data POST over HTTPS. It carries one text part for each name=value
	 * pair in params[2] and, if params[3] is not empty, a binary part with connectionData_.
	 * params[3] is both the part name and the file name.
	 */
	private class ServerHttpsConnectionTaskWithData
			extends ServerHttpsConnectionTask {
		@Override
		protected InputStream doInBackground(String... params) {
			HttpsURLConnection httpsURLConnection;
			InputStream inputStream;
			try {
				System.setProperty("http.keepAlive", "false");
				httpsURLConnection = (HttpsURLConnection) new URL(params[1])
						.openConnection();
				httpsURLConnection.setRequestProperty("connection", "close");
				httpsURLConnection.setReadTimeout(10000);
				httpsURLConnection.setConnectTimeout(15000);
				httpsURLConnection.setRequestMethod(params[0]);
				httpsURLConnection.setDoInput(true);
				httpsURLConnection.setDoOutput(true);
				byte[] bCrLf = "\r\n".getBytes("UTF8");
				// Boundary line bytes, written before each part and after each part's content.
				byte[] bLineEnd = ("--" + "0194784892923").getBytes("UTF8");
				byte[] bNewLineEnd = "--".getBytes("UTF8");
				httpsURLConnection.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + "0194784892923");
				OutputStream outStr = httpsURLConnection.getOutputStream();
				// The body opens with CRLF, then the first boundary line and a CRLF, so every part
				// header follows a boundary line.
				outStr.write(bCrLf);
				outStr.write(bLineEnd);
				outStr.write(bCrLf);
				if (params[2].length() > 0) {
					// Expects "a=1&b=2". Each pair must contain "=", or reading line[1] throws and
					// the request ends as error -10. Values are written as given, without
					// URL-decoding.
					String[] strings = params[2].split("&");
					// With duplicate names the HashMap keeps the last value, and parts go out in
					// HashMap order, not in input order.
					Map<String, String> nameValuePairs = new HashMap<String, String>();
					for (String str : strings) {
						String[] line = str.split("=");
						nameValuePairs.put(line[0], line[1]);
					}
					Set<String> keys = nameValuePairs.keySet();
					for (String key : keys) {
						String value = nameValuePairs.get(key);
						MassAndroidActivity
								.MASS_LOG("key: " + key + " value: " + value);
						String sExist = "Content-Disposition: form-data; name=\""
								+ key + "\"";
						outStr.write(sExist.getBytes("UTF8"));
						outStr.write(bCrLf);
						outStr.write(bCrLf);
						outStr.write(value.getBytes("UTF8"));
						outStr.write(bCrLf);
						outStr.write(bLineEnd);
						outStr.write(bCrLf);
					}
				}
				// Writes all of connectionData_, then the boundary line followed by "--". Only
				// this part closes the body with that final marker.
				if (params[3].length() > 0) {
					String sExist = "Content-Disposition: form-data; name=\""
							+ params[3] + "\"; filename=\"" + params[3] + "\"";
					outStr.write(sExist.getBytes("UTF8"));
					outStr.write(bCrLf);
					String sFeatures = "Content-Type: application/octet-stream";
					outStr.write(sFeatures.getBytes("UTF8"));
					outStr.write(bCrLf);
					String sFeatures2 = "Content-Transfer-Encoding: binary";
					outStr.write(sFeatures2.getBytes("UTF8"));
					outStr.write(bCrLf);
					outStr.write(bCrLf);
					outStr.write(connectionData_);
					outStr.write(bCrLf);
					outStr.write(bLineEnd);
					outStr.write(bNewLineEnd);
				}
				httpsURLConnection.connect();
				// Unlike the other tasks, a non-200 status here does not log the status or the
				// error body.
				if (httpsURLConnection.getResponseCode() != 200) {
					throw new Exception("Failed to connect");
				}
				if (params[1].endsWith(".yaml"))
					connectionMimeType_ = "text/yaml";
				else {
					connectionMimeType_ = httpsURLConnection.getContentType();
				}
				inputStream = new ByteArrayInputStream(readFully(httpsURLConnection.getInputStream()));
				httpsURLConnection.disconnect();
			} catch (Exception e) {
				inputStream = null;
				MassAndroidActivity.MASS_LOG(" doInBackground: " + e.toString());
			}
			return inputStream;
		}
	}

	/**
	 * The order of steps matters. activity_ and gameScreenScale_ must be set before setViewScale,
	 * which reads the activity's display and the scale. setEGLConfigChooser must come before
	 * setRenderer, which GLSurfaceView requires.
	 */
	public void init(Context context, MassAndroidActivity activity) {
		this.activity_ = activity;
		gameScreenScale_ = 1f;
		gameDeviceScale_ = 1;
		gameDeviceProportion_ = SCREEN_PROPORTION_3_2;
		// Only gameScreenScale_ depends on resourcesVersion_: 1 when it is 0, 1.5 otherwise.
		if (MassAndroidActivity.resourcesVersion_ == 0) {
			gameScreenScale_ = 1f;
			gameDeviceScale_ = 1f;
		} else {
			gameScreenScale_ = 1.5f;
			gameDeviceScale_ = 2f;
		}
		gameDeviceScale_ = 1f;
		isKeyPressed = new boolean[KEY_CODE_MAX];
		for (int i = 0; i < KEY_CODE_MAX; i++)
			isKeyPressed[i] = false;
		// When the activity's isXperiaPlay_ flag is set, the view takes focus in touch mode so
		// that onKeyDown and onKeyUp receive hardware keys.
		if (this.activity_.isXperiaPlay_) {
			this.setFocusableInTouchMode(true);
		}
		androidTouch_ = new AndroidTouch[ANDROID_TOUCH_SIZE_MAX];
		for (int i = 0; i < ANDROID_TOUCH_SIZE_MAX; i++) {
			androidTouch_[i] = new AndroidTouch();
		}
		setViewScale();
		tapjoyPointsActivated_ = false;
		massAudio_ = new MassAudio(this.activity_);
		massAudio_.initSounds(context, 16);
		nativeCreateView();
		// Requests 8 bits each for red, green, blue and alpha, with no depth or stencil buffer.
		this.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		this.setZOrderOnTop(true);

		mRenderer = new MassRenderer(this.activity_, this);
		setRenderer(mRenderer);
		// The method body is empty, so this call does nothing.
		startRendererConstant();

	}

	public MassAudio massAudio_;

	public void startRendererConstant() {

	}

	/**
	 * Pauses the renderer before freeing audio and destroying the renderer. Nulling both turns the
	 * later onPause into a no-op and makes onResume build a new renderer and a new audio object.
	 */
	public void onDestroy() {
		mRenderer.onPause();
		massAudio_.cleanup();
		mRenderer.onDestroy();
		mRenderer = null;
		massAudio_ = null;
	}

	/**
	 * Does nothing after onDestroy. Otherwise it pauses the GL thread, the renderer and the audio,
	 * and clears isRendererActive_.
	 */
	@Override
	public void onPause() {
		if (mRenderer != null) {
			super.onPause();
			mRenderer.onPause();
			if (massAudio_ != null)
				massAudio_.onAppPause();
			isRendererActive_ = false;
		}
	}

	public void onPauseFocus() {
		if (mRenderer != null) {
			activity_.isFocused_ = false;
			mRenderer.onPauseFocus();
		}
	}

	/**
	 * With no renderer, which happens after onDestroy, it creates a new renderer and audio object
	 * instead of resuming the existing one. Otherwise it resumes the GL thread, the renderer and
	 * the audio.
	 */
	@Override
	public void onResume() {
		if (mRenderer == null) {
			mRenderer = new MassRenderer(this.activity_, this);
			setRenderer(mRenderer);
			startRendererConstant();
			if (massAudio_ == null) {
				massAudio_ = new MassAudio(this.activity_);
				massAudio_.initSounds(activity_, 16);
			}
		} else {
			super.onResume();
			mRenderer.onResume();
			if (massAudio_ != null)
				massAudio_.onAppUnpause();
			isRendererActive_ = true;
		}
	}

	/**
	 * If the activity is still marked paused when focus returns, it does a full onResume;
	 * otherwise it only resumes the renderer's focus state.
	 */
	public void onResumeFocus() {
		if (mRenderer != null) {
			if (activity_.isPaused_) {
				onResume();
			} else
				mRenderer.onResumeFocus();
			activity_.isFocused_ = true;
		}
	}

	public void popUpButton(int _popUpId, int _button) {
		nativePopUpButton(_popUpId, _button);
	}

	boolean tapjoyPointsActivated_;
	
	public void androidTapjoyActionComplete(String offerId) {
		activity_.androidTapjoyActionComplete(offerId);
	}
	
	public int androidGetDeviceProportion() {
		return gameDeviceProportion_;
	}

	public float androidGetDeviceScale() {
		return gameDeviceScale_;
	}

	public float androidGetScreenScale() {
		return gameScreenScale_;
	}
	
	
	public void setViewSize(float _sWidth, float _sHeight) {
	}

	/**
	 * The fields are set before the message is sent, because the handler reads them when the
	 * message is handled, not when it is posted. This can be called from any thread.
	 */
	public void androidServerHttpsConnection(int _serverConnectionId,
			String _connectionType, String _postAddressWww, String _postMessage) {
		MassAndroidActivity.MASS_LOG("androidServerHttpsConnection");
		MassAndroidActivity.MASS_LOG("connectionType: " + _connectionType);
		MassAndroidActivity.MASS_LOG("postAddressWww: " + _postAddressWww);
		MassAndroidActivity.MASS_LOG("postMessage: " + _postMessage);
		serverConnectionId_ = _serverConnectionId;
		connectionType_ = _connectionType;
		postAddressWww_ = _postAddressWww;
		postMessage_ = _postMessage;
		Message message = handler.obtainMessage();
		message.arg1 = HANDLER_SERVER_HTTPS_CONNECTION;
		handler.sendMessage(message);
	}

	/**
	 * The upload sends the whole _data array. _dataSize is not stored, and connectionDataSize_ is
	 * set to 0.
	 */
	public void androidServerHttpsConnectionWithData(int _serverConnectionId,
			String _connectionType, String _postAddressWww, String _postMessage, String _dataName, byte[] _data, int _dataSize) {
		MassAndroidActivity.MASS_LOG("androidServerHttpsConnection");
		MassAndroidActivity.MASS_LOG("connectionType: " + _connectionType);
		MassAndroidActivity.MASS_LOG("postAddressWww: " + _postAddressWww);
		MassAndroidActivity.MASS_LOG("postMessage: " + _postMessage);
		serverConnectionId_ = _serverConnectionId;
		connectionType_ = _connectionType;
		postAddressWww_ = _postAddressWww;
		postMessage_ = _postMessage;
		dataName_ = _dataName;
		connectionData_ = _data;
		connectionDataSize_ = 0;
		Message message = handler.obtainMessage();
		message.arg1 = HANDLER_SERVER_HTTPS_CONNECTION_WITH_DATA;
		handler.sendMessage(message);
	}

	/**
	 * The URL and file name travel in the message bundle rather than in shared fields.
	 */
	void androidStartFileDownload(String _fileWWW, String _fileName) {
		Bundle bundle = new Bundle();
		bundle.putString("_fileWWW", _fileWWW);
		bundle.putString("_fileName", _fileName);
		Message message = handler.obtainMessage();
		message.arg1 = HANDLER_SERVER_DOWNLOAD_DATA;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Tries Build.SERIAL first, then ANDROID_ID if the serial is null or "unknown", then the
	 * telephony device id if ANDROID_ID is null or equals the hard-coded value. Returns "" if
	 * every source gives null.
	 */
	public String getDeviceId() {
		String sResult = null;
		try {
			sResult = Build.SERIAL;
		} catch (Exception e) {
		}
		if (sResult == null || sResult.equalsIgnoreCase("unknown")) {
			sResult = Settings.Secure.getString(activity_.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (sResult == null
					|| sResult.equalsIgnoreCase("9774d56d682e549c")) {
				TelephonyManager telephonyManager = ((TelephonyManager) activity_
						.getSystemService(Context.TELEPHONY_SERVICE));
				if (telephonyManager != null)
					sResult = telephonyManager.getDeviceId();
			}
		}
		if (sResult == null) {
			sResult = "";
		}
		return sResult;
	}

	public String androidGetProductData(String _productId, String _data) {
		return activity_.androidGetProductData(_productId, _data);
	}

	/**
	 * Matches the key ignoring case and returns "" for an unknown key or a null value. For
	 * TIME_ZONE, UTC+2 gives 7200000 ms / 1000 = "7200" seconds. DEVICE_ID1 and DEVICE_ID2 both
	 * return getDeviceId().
	 */
	public String androidGetDeviceInfo(String _info) {
		String deviceInfo = "";
		if (_info.equalsIgnoreCase("VENDOR")) {
			deviceInfo = Build.MANUFACTURER;
		} else if (_info.equalsIgnoreCase("MODEL")) {
			deviceInfo = Build.MODEL;
		} else if (_info.equalsIgnoreCase("OS_TYPE")) {
			deviceInfo = MassAndroidActivity.osType_;
		} else if (_info.equalsIgnoreCase("OS_VERSION")) {
			deviceInfo = "" + Build.VERSION.SDK_INT;
		} else if (_info.equalsIgnoreCase("COUNTRY_CODE")) {
			deviceInfo = Locale.getDefault().getCountry();
		} else if (_info.equalsIgnoreCase("TIME_ZONE")) {
			deviceInfo = "" + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
		} else if (_info.equalsIgnoreCase("DEVICE_ID1")) {
			deviceInfo = getDeviceId();
		} else if (_info.equalsIgnoreCase("DEVICE_ID2")) {
			deviceInfo = getDeviceId();
		} else if (_info.equalsIgnoreCase("PUSH_TOKEN")) {
			deviceInfo = MassAndroidActivity.pushNotificationToken_;
		}
		if (deviceInfo == null)
			deviceInfo = "";
		return deviceInfo;
	}

	public void androidStartPopUp(final int _popUpId, final String _title,
			final String _message, final boolean _onePushButton,
			final String _onePushButtonText, final boolean _twoPushButton,
			final String _twoPushButtonText1,
			final boolean _threePushButton,
			final String _threePushButtonText) {
		activity_.androidStartPopUp(_popUpId, _title, _message, _onePushButton,
				_onePushButtonText, _twoPushButton, _twoPushButtonText1,
				_threePushButton, _threePushButtonText);
	}

	/**
	 * While editing is in progress this returns the text saved when the keyboard was last shown.
	 * After the edit finishes it returns the new text. Returns "" when there is no edit text.
	 */
	public String androidSoftwareKeyboardGetText() {
		if (activity_.editText_ != null)
			return activity_.editText_.isFinished_ ? activity_.editText_.appString_
					: activity_.editText_.appStringPrevious_;
		else
			return "";
	}

	/**
	 * Returns true when there is no edit text, so callers do not wait on a keyboard that does not
	 * exist.
	 */
	public boolean androidSoftwareKeyboardIsFinished() {
		if (activity_.editText_ != null)
			return activity_.editText_.isFinished_;
		else
			return true;
	}

	public void androidSoftwareKeyboardSetText(String _text) {
		activity_.androidSoftwareKeyboardSetText(_text);
	}

	public void androidSoftwareKeyboardSetBounds(float gx,
			float gy, float gwidth, float gheight, float gfontSize) {
		activity_.androidSoftwareKeyboardSetBounds(gx, gy, gwidth, gheight, gfontSize);
	}

	/**
	 * Marks editing as unfinished before showing the keyboard. From the second showing onwards,
	 * the current text is saved as the previous text, which androidSoftwareKeyboardGetText returns
	 * until editing finishes.
	 */
	public void androidShowSoftwareKeyboard(int gorientation, 
			boolean _isSecure,
			boolean isMultiline, 
			boolean _autoCorrect,
			int _maxLength, 
			int _returnType, 
			boolean _enabled) 
	{
		MassAndroidActivity.MASS_LOG("androidShowSoftwareKeyboard");
		activity_.editText_.isFinished_ = false;
		if (activity_.editText_.showCounter_ > 0)
			activity_.editText_.appStringPrevious_ = activity_.editText_.appString_;
		this.activity_.androidShowSoftwareKeyboard(gorientation, _isSecure, 
				isMultiline, _autoCorrect, _maxLength, _returnType, _enabled);
	}

	/**
	 * These methods are direct pass-throughs to the activity and hold no state here.
	 */
	public void androidFacebookPostMessageOnWall(String message, String link,
			String linkDescription, String imageLink, String imageSource) {
		this.activity_.androidFacebookPostMessageOnWall(message, link,
				linkDescription, imageLink, imageSource);
	}

	public void androidFacebookLogin() {
		this.activity_.androidFacebookLogin();
	}
	public void androidFacebookLogout() {
		this.activity_.androidFacebookLogout();
	}

	public boolean androidFacebookIsLoggedIn() {
		return this.activity_.androidFacebookIsLoggedIn();
	}

	public void androidFacebookInit() {
		this.activity_.androidFacebookInit();
	}

	public void androidFacebookGetProfile() {
		this.activity_.androidFacebookGetProfileThread();
	}

	public String androidFacebookGetAccessToken() {
		return this.activity_.androidFacebookGetAccessToken();
	}

	/**
	 * Keeps each pointer slot in a consistent begin, move, end sequence for native code. A repeat
	 * of the same state at the same scaled position is dropped. A DOWN on a busy slot first
	 * cancels the old touch. A MOVE, UP or CANCEL on an idle slot first reports a begin. Example:
	 * DOWN at (10,10) and then UP at (12,12) reports begun (10,10) and ended (10,10), because UP
	 * does not update the stored position.
	 */
	public synchronized void setTouch(int _id, AndroidTouchState _state,
			float _x, float _y) {
		if (_id < 0 || _id >= ANDROID_TOUCH_SIZE_MAX)
			return;
		// Scaling happens before the duplicate check, so comparisons are made in surface pixels,
		// not raw screen pixels.
		float x = _x * screenScale_;
		float y = _y * screenScale_;
		switch (_state) {
			case DOWN :
				if (!(androidTouch_[_id].state_ == _state
						&& androidTouch_[_id].x_ == x && androidTouch_[_id].y_ == y)) {
					if (androidTouch_[_id].state_ != AndroidTouchState.NONE) {
						nativeTouchCancelled(_id, androidTouch_[_id].x_,androidTouch_[_id].y_);
					}
					androidTouch_[_id].state_ = _state;
					androidTouch_[_id].x_ = x;
					androidTouch_[_id].y_ = y;
					androidTouch_[_id].counter_ = System.currentTimeMillis();
					nativeTouchBegun(_id, androidTouch_[_id].x_,androidTouch_[_id].y_);
				}
				break;
			case CANCEL : {
				if (!(androidTouch_[_id].state_ == AndroidTouchState.NONE
						&& androidTouch_[_id].x_ == x && androidTouch_[_id].y_ == y)) {
					if (androidTouch_[_id].state_ != AndroidTouchState.DOWN && androidTouch_[_id].state_ != AndroidTouchState.MOVE) {
						nativeTouchBegun(_id, x, y);
						androidTouch_[_id].counter_ = System.currentTimeMillis();
					}
					androidTouch_[_id].state_ = AndroidTouchState.NONE;
					nativeTouchCancelled(_id, androidTouch_[_id].x_,androidTouch_[_id].y_);
				}
			}
				break;
			case MOVE :
				if (!(androidTouch_[_id].state_ == _state
						&& androidTouch_[_id].x_ == x && androidTouch_[_id].y_ == y)) {
					if (androidTouch_[_id].state_ != AndroidTouchState.DOWN && androidTouch_[_id].state_ != AndroidTouchState.MOVE) {
						nativeTouchBegun(_id, x, y);
						androidTouch_[_id].counter_ = System.currentTimeMillis();
					}
					androidTouch_[_id].state_ = _state;
					androidTouch_[_id].x_ = x;
					androidTouch_[_id].y_ = y;
					nativeTouchMoved(_id, androidTouch_[_id].x_,androidTouch_[_id].y_);
				}
				break;
			case UP :
				if (!(androidTouch_[_id].state_ == AndroidTouchState.NONE
						&& androidTouch_[_id].x_ == x && androidTouch_[_id].y_ == y)) {
					if (androidTouch_[_id].state_ != AndroidTouchState.DOWN && androidTouch_[_id].state_ != AndroidTouchState.MOVE) {
						nativeTouchBegun(_id, x, y);
						androidTouch_[_id].counter_ = System.currentTimeMillis();
					}
					androidTouch_[_id].state_ = AndroidTouchState.NONE;
					nativeTouchEnded(_id, androidTouch_[_id].x_,androidTouch_[_id].y_);
				}
				break;
			default :
				break;
		}
		// Marks the slot as touched by the current MotionEvent; onTouchEvent clears every slot's
		// flag before dispatching.
		androidTouch_[_id].active_ = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int j = 0; j < ANDROID_TOUCH_SIZE_MAX; j++)
			androidTouch_[j].active_ = false;
		AndroidTouchState state = AndroidTouchState.NONE;
		int pointerCount = event.getPointerCount();
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		
			case MotionEvent.ACTION_DOWN : {
				state = AndroidTouchState.DOWN;
				// Extracts the pointer index from the action bits. For example, action 0x0105
				// (POINTER_DOWN) gives (0x0105 & 0xff00) >> 8 = index 1. For ACTION_DOWN and
				// ACTION_UP the index is 0.
				int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				setTouch(event.getPointerId(index), state, event.getX(index),event.getY(index));
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN : {
				state = AndroidTouchState.DOWN;
				int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				setTouch(event.getPointerId(index), state, event.getX(index),event.getY(index));
				break;
			}
			case MotionEvent.ACTION_MOVE : {
				state = AndroidTouchState.MOVE;
				// A move event carries every pointer, so all of them are passed on. setTouch drops
				// the ones whose position has not changed.
				for (int index = 0; index < pointerCount; index++)
					setTouch(event.getPointerId(index), state,event.getX(index), event.getY(index));
				break;
			}
			// cancelled and outside touches are reported as released
			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_OUTSIDE : {
				state = AndroidTouchState.UP;
				int index = (action & MotionEvent.ACTION_POINTER_ID_MASK)>> MotionEvent.ACTION_POINTER_ID_SHIFT;
				setTouch(event.getPointerId(index), state, event.getX(index),event.getY(index));
				break;
			}
			case MotionEvent.ACTION_POINTER_UP : {
				state = AndroidTouchState.UP;
				int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				setTouch(event.getPointerId(index), state, event.getX(index),event.getY(index));
				break;
			}
			case MotionEvent.ACTION_UP : {
				state = AndroidTouchState.UP;
				int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				setTouch(event.getPointerId(index), state, event.getX(index),event.getY(index));
				break;
			}
		}
		// Always consumes the event, so touches are never passed on to views behind this one.
		return true;
	}

	/**
	 * Only acts when the activity's isXperiaPlay_ flag is set and the code is below KEY_CODE_MAX.
	 * It clears the pressed flag so the next key-down is reported. Unmapped keys return false, so
	 * default handling continues.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (activity_.isXperiaPlay_
				&& keyCode >= 0
				&& keyCode < KEY_CODE_MAX) {
			isKeyPressed[keyCode] = false;
			switch (keyCode) {
				// NAVI PAD_UP 19
				// NAVI PAD_DOWN 20
				// NAVI PAD_LEFT 21
				// NAVI PAD_RIGHT 22
				// NAVI PAD_CENTRE 23
				// L1 102
				// R1 103
				// TRIANGOLO 99
				// SQUADRO 100
				// Q 109
				// START BUTTON 108
				case KeyEvent.KEYCODE_DPAD_CENTER :
					nativeKeyUp(13);
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT :
					nativeKeyUp(37);
					return true;
				case KeyEvent.KEYCODE_DPAD_UP :
					nativeKeyUp(38);
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT :
					nativeKeyUp(39);
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN :
					nativeKeyUp(40);
					return true;
				case KeyEvent.KEYCODE_BUTTON_SELECT : { // GAMEPAD_Q
						nativeKeyUp(16);
						return true;
					}
				// Back with Alt goes to native code as a key. Plain Back runs the activity's back
				// handling, and only on release.
				case KeyEvent.KEYCODE_BACK :
					if (event.isAltPressed()) {
						nativeKeyUp(79);
						return true;
					} else {
						activity_.onBackPressed();
						return true;
					}
				case KeyEvent.KEYCODE_BUTTON_START : // GAMEPAD_START
					nativeKeyUp(8);
					return true;
				case KeyEvent.KEYCODE_BUTTON_Y : // GAMEPAD_SQUARE
					nativeKeyUp(89);
					return true;
				case KeyEvent.KEYCODE_BUTTON_X : // GAMEPAD_TRIANGLE
					nativeKeyUp(88);
					return true;
				case KeyEvent.KEYCODE_BUTTON_L1 : // GAMEPAD_L1
					nativeKeyUp(122);
					return true;
				case KeyEvent.KEYCODE_BUTTON_R1 : // GAMEPAD_R1
					nativeKeyUp(123);
					return true;
				default :
			}
		}
		return false;
	}

	/**
	 * The isKeyPressed check makes auto-repeat key-downs return false until the matching key-up
	 * clears the flag. Each mapped key reaches native code once per press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (activity_.isXperiaPlay_
				&& keyCode >= 0
				&& keyCode < KEY_CODE_MAX
				&& !isKeyPressed[keyCode]) {
			isKeyPressed[keyCode] = true;
			switch (keyCode) {
				// NAVI PAD_UP 19
				// NAVI PAD_DOWN 20
				// NAVI PAD_LEFT 21
				// NAVI PAD_RIGHT 22
				// NAVI PAD_CENTRE 23
				// L1 102
				// R1 103
				// TRIANGOLO 99
				// SQUADRO 100
				// Q 109
				// START BUTTON 108
				case KeyEvent.KEYCODE_DPAD_CENTER :
					nativeKeyDown(13);
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT :
					nativeKeyDown(37);
					return true;
				case KeyEvent.KEYCODE_DPAD_UP :
					nativeKeyDown(38);
					return true;
				case KeyEvent.KEYCODE_DPAD_RIGHT :
					nativeKeyDown(39);
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN :
					nativeKeyDown(40);
					return true;
				case KeyEvent.KEYCODE_BUTTON_SELECT : { // GAMEPAD_Q
						nativeKeyDown(16);
						return true;
					}
				// The Back key-down is always consumed, so the system back action does not fire on
				// press; onKeyUp handles it on release.
				case KeyEvent.KEYCODE_BACK :
					if (event.isAltPressed()) {
						nativeKeyDown(79);
					}
					return true;
				case KeyEvent.KEYCODE_BUTTON_START : // GAMEPAD_START
					nativeKeyDown(8);
					return true;
				case KeyEvent.KEYCODE_BUTTON_Y : // GAMEPAD_SQUARE
					nativeKeyDown(89);
					return true;
				case KeyEvent.KEYCODE_BUTTON_X : // GAMEPAD_TRIANGLE
					nativeKeyDown(88);
					return true;
				case KeyEvent.KEYCODE_BUTTON_L1 : // GAMEPAD_L1
					nativeKeyDown(122);
					return true;
				case KeyEvent.KEYCODE_BUTTON_R1 : // GAMEPAD_R1
					nativeKeyDown(123);
					return true;
				default :
			}
		}
		return false;
	}

	/**
	 * Asks the GL thread for a frame. In continuous render mode frames are drawn anyway, so this
	 * matters only in on-demand mode.
	 */
	public void renderFrame() {
		requestRender();
	}

	public void androidUnlockAchievement(String _achievementId,
			float _percentComplete, boolean _showNotification) {
		activity_.androidUnlockAchievement(_achievementId, _percentComplete,
				_showNotification);
	}

	public void androidLaunchAchievementsDashboard() {
		activity_.androidLaunchAchievementsDashboard();
	}

	public void androidSetHighScore(String _leaderboardId, long _score,
			String _extraString, boolean _showNotification) {
		activity_.androidSetHighScore(_leaderboardId, _score, _extraString,
				_showNotification);
	}

	public void androidLaunchLeaderboardsDashboard(String _leaderboardId) {
		activity_.androidLaunchLeaderboardsDashboard(_leaderboardId);
	}

	public boolean androidCanUseHighscores() {
		return activity_.androidCanUseHighscores();
	}

	public void androidFreeCoinsInit(String _id) {
		activity_.androidFreeCoinsInit(_id);
	}
	
	public void androidFreeCoinsStart() {
		activity_.androidFreeCoinsStart();
	}

	/**
	 * The synchronized natives lock this view, just as setTouch and accelerate do. Calls into
	 * native code for touch, keys, accelerometer and network results therefore never overlap. The
	 * natives declared without synchronized are not covered by that lock.
	 */
	public synchronized native void nativeAddFreeCoins(int coins);
	
	public void androidFlurryLogEvent(String _logEvent) {
		activity_.androidFlurryLogEvent(_logEvent);
	}

	public synchronized native boolean nativeIsGreyStripeActive();

	private synchronized native void nativeTouchBegun(int _id, float _x,
			float _y);

	private synchronized native void nativeTouchMoved(int _id, float _x,
			float _y);

	private synchronized native void nativeTouchEnded(int _id, float _x,
			float _y);

	private synchronized native void nativeTouchCancelled(int _id, float _x,
			float _y);

	private synchronized native void nativeKeyDown(int key);

	private synchronized native void nativeKeyUp(int key);

	public synchronized native void nativeReceiveFacebookData(
			int _facebookRequestId, String _facebookData);

	public synchronized native void nativeReceiveFacebookError(
			int _facebookRequestId, String _facebookError);

	private synchronized native void nativeReceiveServerData(
			int _serverConnectionId, String _connectionData);

	private synchronized native void nativeReceiveServerBinaryData(
			int _serverConnectionId, byte[] _connectionData,int _dataSize);

	private synchronized native void nativeReceiveServerError(
			int _serverConnectionId, int _errorCode, String _errorMessage);

	private synchronized native void nativeReceiveServerConnectionFinish(
			int _serverConnectionId);

	public synchronized native void nativeReceiveFileDownloadState(
			int _downloadState);

	private synchronized native void nativeCreateView();
	private synchronized native void nativeAccelerate(float gx, float gy, float gz);

	public native void nativeShowAdIntersitital();

	private native boolean nativeAddTapjoyPoints(int points);

	public native void nativeCancelPurchase(String productId);

	public native void nativeClosePurchase(String productId,
			String networkTrxId, String networkReceipt);

	public native void nativeInformOfFailedPurchase(String productId);

	private native void nativeDestroyApp();

	public native void nativeShowTapjoyFeaturedApp();

	private native void nativePopUpButton(int _popUpId, int _button);

	/**
	 * The surface is given a fixed size only when the landscape height is at least the target. For
	 * example, a 1920x1080 display with scale 1.5 gets screenScale_ = 480/1080 ≈ 0.444 and a
	 * surface of 853x480. A display 320 pixels high with scale 1.5 keeps screenScale_ at its
	 * previous value, and no fixed size is set.
	 */
	public void setViewScale() {
		// Scale the surface to a fixed height of 320 * gameScreenScale_ in landscape
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity_.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth_ = displayMetrics.widthPixels;
		screenHeight_ = displayMetrics.heightPixels;
		// Swaps the sides so that width is always the longer side, making the calculation the same
		// in either device orientation.
		if (screenHeight_ > screenWidth_) {
			float tempScreenWidth = screenWidth_;
			screenWidth_ = screenHeight_;
			screenHeight_ = tempScreenWidth;
		}

		if (screenHeight_ >= 320 * gameScreenScale_) {
			screenScale_ = 320 * gameScreenScale_ / screenHeight_;
			getHolder().setFixedSize((int) (screenWidth_ * screenScale_),
					(int) (screenHeight_ * screenScale_));
		}
	}

	void androidAdSystemInit(int _index) {
		activity_.androidAdSystemInit(_index);
	}

	void androidAdSystemLoadFullScreenAd(int _index, int _positionIndex) {
		activity_.androidAdSystemLoadFullScreenAd(_index, _positionIndex);
	}

	void androidAdSystemShowFullScreenAd(int _index, int _positionIndex) {
		activity_.androidAdSystemShowFullScreenAd(_index, _positionIndex);
	}

	void androidAdSystemHideFullScreenAd(int _index) {
		activity_.androidAdSystemHideFullScreenAd(_index);
	}

	void androidAdSystemShutdown(int _index) {
		activity_.androidAdSystemShutdown(_index);
	}

	/**
	 * Always reports that payments are possible; the activity is not asked.
	 */
	public boolean androidCanMakePayments() {
		return true;
	}

	/**
	 * After recycle the bitmap's pixels are freed, and the bitmap must not be drawn or read again.
	 */
	public void androidBitmapClose(Bitmap bitmap) {
		bitmap.recycle();
	}

	public int androidBitmapGetHeight(Bitmap bitmap) {
		return bitmap.getHeight();
	}

	public int androidBitmapGetWidth(Bitmap bitmap) {
		return bitmap.getWidth();
	}

	/**
	 * Returns ARGB ints row by row with a stride equal to the width. For example, a 4x2 bitmap
	 * gives 8 ints, with row 1 starting at index 4.
	 */
	public int[] androidBitmapGetPixels(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	/**
	 * Copies the first _size bytes and adds two marker bytes, then decodes _size + 2 bytes. If
	 * _size is larger than _data, the copy throws and the method returns null. BitmapFactory also
	 * returns null for data it cannot decode.
	 */
	public Bitmap androidBitmapLoad(byte[] _data, int _size) {
		Bitmap bitmap;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			stream.write(_data, 0, _size);
			// append a JPEG end-of-image marker (0xFF 0xD9)
			stream.write(new byte[]{-1, -39});
			bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, _size + 2);
		} catch (Exception e) {
			MassAndroidActivity.MASS_LOG("androidBitmapLoadException: " + e.toString());
			bitmap = null;
		}
		return bitmap;
	}

	public void androidOpenUrl(String url) {
		activity_.androidOpenUrl(url);
	}

	public void androidPurchaseProduct(String productId) {
		activity_.androidPurchaseProduct(productId);
	}

	public void androidShowInterstitialAd(String _adPlacement) {
		activity_.androidShowInterstitialAd(_adPlacement);
	}
	
	public void androidHideLoadingIndicator() {
		activity_.androidHideLoadingIndicator();
	}
	
	public void androidShowLoadingIndicator() {
		activity_.androidShowLoadingIndicator();
	}

	/**
	 * Synchronized, so accelerometer samples reach native code under the same lock as touch
	 * events.
	 */
	public synchronized void accelerate(float x, float y, float z) {  nativeAccelerate(x, y, z);}
	
	public boolean androidCheckResource(String _resourcePath) {
		return activity_.androidCheckResource(_resourcePath);
	}

	public void androidCheckResourceFile(String _resourcePath) {
		activity_.androidCheckResourceFile(_resourcePath);
	}

	public void androidChangeOrientation(int gorientation) {
		activity_.androidChangeOrientation(gorientation);
	}

	/**
	 * Goes straight to the renderer, so it needs a live renderer; mRenderer is null between
	 * onDestroy and the next onResume.
	 */
	public void androidDrawVideoTexture() {
		mRenderer.androidDrawVideoTexture();
	}

	public void androidHideSoftwareKeyboard() {
		MassAndroidActivity.MASS_LOG("androidHideSoftwareKeyboard");
		this.activity_.androidHideSoftwareKeyboard();
	}

}
