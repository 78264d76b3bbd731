/*
 * Abstract base for full-screen ad back ends tied to one MassAndroidActivity: subclasses implement
 * setup, teardown, loading, showing and hiding of full-screen ads, addressed by ad system id and
 * location id, plus the activity lifecycle and back-press callbacks.
 */
package com.fenvono.framework;

public abstract class MassAdSystem 
{
	public static final int AD_SYSTEM_MOPUB = 100;
	
	public static final int AD_SYSTEM_AD_ITEM_1 = 1;
	public static final int AD_SYSTEM_AD_ITEM_2 = 2;
	
	protected int adSystemId_;
	/**
	 * Only assigned by the constructor; subclasses reach the owning activity through it.
	 */
	public MassAndroidActivity activity_; // parent
	
	public MassAdSystem(MassAndroidActivity activity)
	{
		activity_ = activity;
	}

	public abstract void androidAdSystemInit(int adSystemId);
	public abstract void androidAdSystemShutdown(int adSystemId);
	
	public abstract void androidAdSystemLoadFullScreenAd(int adSystemId, int adLocationId);
	public abstract void androidAdSystemShowFullScreenAd(int adSystemId, int adLocationId);
	public abstract void androidAdSystemHideFullScreenAd(int adSystemId);
	
	public abstract void onStart();
	public abstract void onStop();
	public abstract void onDestroy();
	public abstract void init();
	public abstract void shutdown();
	public abstract boolean onBackPressed();
}
