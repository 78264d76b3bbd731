/*
 * Calls only move the two location fields between location ids and NONE, and only for the id
 * androidAdSystemInit accepted; no ad is loaded or displayed.
 */
package stubs;

import com.fenvono.framework.MassAdSystem;
import com.fenvono.framework.MassAndroidActivity;

/**
 * Stand-in for the full-screen ad backend (MassAdSystem.AD_SYSTEM_MOPUB). It shows no ads; it
 * keeps which location is loaded and which is showing, and back hides a showing ad.
 */
public class AdSystemService extends MassAdSystem {

	public static final int NONE = -1;

	public boolean isReady_ = false;
	public boolean isStarted_ = false;
	public int loadedLocation_ = NONE;
	public int showingLocation_ = NONE;

	public AdSystemService(MassAndroidActivity activity) {
		super(activity);
		adSystemId_ = NONE;
	}

	@Override
	public void init() {
		isReady_ = true;
	}

	@Override
	public void androidAdSystemInit(int adSystemId) {
		if (isReady_ && adSystemId == AD_SYSTEM_MOPUB)
			adSystemId_ = adSystemId;
	}

	@Override
	public void androidAdSystemShutdown(int adSystemId) {
		if (adSystemId == adSystemId_)
			shutdown();
	}

	@Override
	public void androidAdSystemLoadFullScreenAd(int adSystemId, int adLocationId) {
		if (adSystemId == adSystemId_)
			loadedLocation_ = adLocationId;
	}

	@Override
	public void androidAdSystemShowFullScreenAd(int adSystemId, int adLocationId) {
		if (adSystemId == adSystemId_ && loadedLocation_ == adLocationId) {
			showingLocation_ = adLocationId;
			loadedLocation_ = NONE;
		}
	}

	@Override
	public void androidAdSystemHideFullScreenAd(int adSystemId) {
		if (adSystemId == adSystemId_)
			showingLocation_ = NONE;
	}

	@Override
	public void onStart() {
		isStarted_ = true;
	}

	@Override
	public void onStop() {
		isStarted_ = false;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void shutdown() {
		adSystemId_ = NONE;
		loadedLocation_ = NONE;
		showingLocation_ = NONE;
	}

	@Override
	public boolean onBackPressed() {
		if (showingLocation_ == NONE)
			return false;
		showingLocation_ = NONE;
		return true;
	}
}
