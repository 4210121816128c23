/*
 * Records ad shows and clicks into a lazily built AdCapTable and asks it whether an ad is capped
 * right now. recordShow and recordClick pick a cap slot from the ad's format and store the current
 * time there. They then call freeze, which repeats the cap check. When the ad is now capped,
 * freeze logs an event and reports to the ad's context and, unless it is dead, to its activity.
 * checkCache tells the context about an uncapped ad with onAdShown(ad, false, 0).
 */
package elsaren.global.ads;

import java.io.File;

import app.core.BaseApplication;
import app.core.FileIo;

public class AdCacheController
{
	final File cacheDir;
	private AdCapTable cache;
	private final BaseApplication context;

	AdCacheController(BaseApplication context)
	{
		this.context = context;
		// This directory holds the timestamp files that LoadHistory writes, one per network and
		// cap slot.
		cacheDir = new File(context.getFilesDir(), "img38");
		FileIo.makeDirs(cacheDir);
	}

	private void freeze(BaseAd ad)
	{
		if(checkCache(ad)) {
			context.configStore.logEvent2("jad_frz", ad);
			// For banners and natives this is whether the click slot is also capped. For
			// interstitial and rewarded ads isFreshForBanner returns false.
			final boolean hit = getCache().isFreshForBanner(ad);
			ad.context.onAdEvent(ad, true, hit);
			if(!ad.context.activity.isDead()) ad.context.activity.onAdResult(ad, true, hit);
		}
	}

	public AdCapTable getCache()
	{
		// Created lazily; AdCapTable reads config and the cache directory when built.
		if(null == cache) cache = new AdCapTable(context, this);
		return cache;
	}

	boolean checkCache(BaseAd ad)
	{
		final boolean result = getCache().isCapped(ad);
		// The capped case reports to the context inside LoadHistory.checkCap, with the time
		// remaining.
		if(!result) ad.context.onAdShown(ad, false, 0);
		return result;
	}

	void recordClick(BaseAd ad)
	{
		switch(ad.getFormat()) {
			case ban: getCache().recordClick(ad, JAdGDP.bc); freeze(ad); break;
			case nat: getCache().recordClick(ad, JAdGDP.nc); freeze(ad); break;
			// Clicks on interstitial and rewarded ads are neither recorded nor checked against a
			// cap.
			case ins: break;
			case rew: break;
		}
	}

	void recordShow(BaseAd ad)
	{
		switch(ad.getFormat()) {
			case ban: getCache().recordShow(ad, JAdGDP.bv); freeze(ad); break;
			case nat: getCache().recordShow(ad, JAdGDP.nv); freeze(ad); break;
			case ins: getCache().recordShow(ad, JAdGDP.iv); freeze(ad); break;
			case rew: getCache().recordShow(ad, JAdGDP.rv); freeze(ad); break;
		}
	}

}
