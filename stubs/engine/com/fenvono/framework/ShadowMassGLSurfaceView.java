/*
 * Each native call of the view, from touch and key input through server replies, download state
 * and purchase results, is only recorded in MassEngine with its arguments in order; no engine code
 * runs on them.
 */
package com.fenvono.framework;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/** Engine stand-in (see MassEngine): MassGLSurfaceView's native calls. */
@Implements(MassGLSurfaceView.class)
public class ShadowMassGLSurfaceView extends ShadowGLSurfaceView {

	@Implementation
	protected void nativeTouchBegun(int _id, float _x, float _y) {
		MassEngine.call("nativeTouchBegun", _id, _x, _y);
	}

	@Implementation
	protected void nativeTouchMoved(int _id, float _x, float _y) {
		MassEngine.call("nativeTouchMoved", _id, _x, _y);
	}

	@Implementation
	protected void nativeTouchEnded(int _id, float _x, float _y) {
		MassEngine.call("nativeTouchEnded", _id, _x, _y);
	}

	@Implementation
	protected void nativeTouchCancelled(int _id, float _x, float _y) {
		MassEngine.call("nativeTouchCancelled", _id, _x, _y);
	}

	@Implementation
	protected void nativeKeyDown(int key) {
		MassEngine.call("nativeKeyDown", key);
	}

	@Implementation
	protected void nativeKeyUp(int key) {
		MassEngine.call("nativeKeyUp", key);
	}

	@Implementation
	protected void nativeReceiveServerData(int _serverConnectionId, String _connectionData) {
		MassEngine.call("nativeReceiveServerData", _serverConnectionId, _connectionData);
	}

	@Implementation
	protected void nativeReceiveServerBinaryData(int _serverConnectionId, byte[] _connectionData, int _dataSize) {
		MassEngine.call("nativeReceiveServerBinaryData", _serverConnectionId, _connectionData, _dataSize);
	}

	@Implementation
	protected void nativeReceiveServerError(int _serverConnectionId, int _errorCode, String _errorMessage) {
		MassEngine.call("nativeReceiveServerError", _serverConnectionId, _errorCode, _errorMessage);
	}

	@Implementation
	protected void nativeReceiveServerConnectionFinish(int _serverConnectionId) {
		MassEngine.call("nativeReceiveServerConnectionFinish", _serverConnectionId);
	}

	@Implementation
	protected void nativeReceiveFileDownloadState(int _downloadState) {
		MassEngine.call("nativeReceiveFileDownloadState", _downloadState);
	}

	@Implementation
	protected void nativeCreateView() {
		MassEngine.call("nativeCreateView");
	}

	@Implementation
	protected void nativeAccelerate(float gx, float gy, float gz) {
		MassEngine.call("nativeAccelerate", gx, gy, gz);
	}

	@Implementation
	protected void nativeCancelPurchase(String productId) {
		MassEngine.call("nativeCancelPurchase", productId);
	}

	@Implementation
	protected void nativeClosePurchase(String productId, String networkTrxId, String networkReceipt) {
		MassEngine.call("nativeClosePurchase", productId, networkTrxId, networkReceipt);
	}

	@Implementation
	protected void nativeInformOfFailedPurchase(String productId) {
		MassEngine.call("nativeInformOfFailedPurchase", productId);
	}

	@Implementation
	protected void nativePopUpButton(int _popUpId, int _button) {
		MassEngine.call("nativePopUpButton", _popUpId, _button);
	}
}
