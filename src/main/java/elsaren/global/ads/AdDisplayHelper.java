/*
 * Decides whether to launch a full-screen ad and launches it. The remote config string is chosen
 * by app target kind and flags, and its comma fields are count, delay seconds, expiry seconds and
 * format names. getAdType returns 0 for none, 1 for interstitial or 2 for rewarded. It checks that
 * the count is 1, that the last show is outside the expiry window, that billing is off, and the
 * format names and caps. show runs the callback at once for type 0. Otherwise it starts the
 * matching activity with an AdCallback that stores the show time and runs the callback once.
 */
package elsaren.global.ads;

import java.util.ArrayList;

import callbacks.RunCallback;
import app.core.BaseApplication;
import app.core.CoreUtils;
import app.core.NumberParser;
import elsaren.global.screen.BaseActivity;
import elsaren.global.screen.InterAdActivity;
import elsaren.global.screen.RewardActivity;

public abstract class AdDisplayHelper
{
	public static abstract class AdListener
	{
		public void onLoaded(boolean ok)
		{ }

		public void onLoadState(int state)
		{ }
	}

	protected abstract BaseApplication getContext();

	public boolean enabled = false;
	public ArrayList<RunCallback> listeners = new ArrayList<RunCallback>();

	/**
	 * The default of 86400 seconds gives 86,400,000 ms, one day.
	 */
	long parseExpiryMs(String configStr)
	{ return 1000 * parseField(configStr, 2, 86400L); }

	long parseField(String configStr, int field, long def)
	{
		final String[] vs = configStr.split(",");
		// Any field index past the end of the string yields def, so "1" gives the default delay
		// and expiry.
		return vs.length > field ? NumberParser.parseLong(vs[field], def) : def;
	}

	long parseCount(String configStr)
	{ return parseField(configStr, 0, 0); }

	public boolean hasAd()
	{
		return getContext().unityAds.isTypeReady(getAdType());
	}

	String getConfigString()
	{
		final BaseApplication context = getContext();
		// Bit 1 of the flags means the install is at least 30 days old and bit 2 means an
		// "any_subs" purchase. With both set, the key is the kind name followed by "_lvad3".
		final String key = context.getAppTarget().kind.name() + "_lvad" + getFlags();
		// The two defaults differ only in the count field. An active target gets 0, which
		// getAdType treats as off.
		return context.getAppTarget().isActive() ?
				context.remoteConfig.getStringOrDefault(key, "0,8,086400,ins")
				: context.remoteConfig.getStringOrDefault(key, "1,8,086400,ins");
	}

	public void addListener(AdListener listener)
	{
		final int adType = getAdType();
		getContext().unityAds.loadForType(adType, listener);
	}

	public boolean show(final BaseActivity activity, final RunCallback callback)
	{
		final BaseApplication context = getContext();
		final String configStr = getConfigString();
		final int adtype = getAdType();
		// Type 0 means nothing is shown, so the caller's callback runs right away.
		if(adtype == 0) {
			callback.run();
			return false;
		}

		AdCallback theCallback = new AdCallback()
		{
			/**
			 * Tracks whether callback.run() hasn't been called yet,
			 * so that it runs only once.
			 */
			private boolean pending = true;

			private void finish()
			{
				if(pending) {
					pending = false;
					callback.run();
				}
			}

			private void recordShown()
			{
				// getAdType returns 0 while this time lies inside the expiry window. Errors store
				// the time too.
				context.getConfig().alcool = System.currentTimeMillis();
				activity.savePrefs();
			}

			@Override
			public void onLoaded()
			{
				recordShown();
				finish();
			}

			@Override
			public void onError(String message, int count, boolean early)
			{
				recordShown();
				// A late error leaves the callback for onClosed.
				if(early) finish();
			}

			@Override
			public void onClosed()
			{
				recordShown();
				finish();
			}
		};

		// Example: the default delay field of 8 becomes 8000 ms.
		theCallback.loadTime = parseDelayMs(configStr);
		if(adtype == 2) {
			RewardActivity.startReward(context, theCallback);
		}
		if(adtype == 1) {
			InterAdActivity.launch(context, theCallback);
		}
		return true;
	}

	int getFlags()
	{
		final BaseApplication context = getContext();
		int i = 0;
		// 30 * 86400 * 1000L is 2,592,000,000 ms, thirty days. The L suffix keeps the product from
		// overflowing an int.
		if(System.currentTimeMillis() - context.getConfig().msNew >= 30 * 86400 * 1000L) {
			i |= 1;
		}
		if(context.hasPurchase("any_subs")) {
			i |= 2;
		}
		return i;
	}

	long parseDelayMs(String configStr)
	{ return 1000 * parseField(configStr, 1, 8); }

	int getAdType()
	{
		final BaseApplication context = getContext();
		final String configStr = getConfigString();
		if(parseCount(configStr) != 1) return 0;
		long timeThresh = parseExpiryMs(configStr);
		if(CoreUtils.isWithinWindow(context.getConfig().alcool, timeThresh)) return 0;
		if(context.isBillingEnabled()) return 0;
		// Rewarded is checked first, so a string naming both formats gives a rewarded ad unless
		// the rewarded slot is capped.
		if(configStr.contains("rew") && !context.adManager.isCapped(JAdNet.un, JAdGDP.rv)) {
			return 2;
		}
		if(configStr.contains("ins") && !context.adManager.isCapped(JAdNet.un, JAdGDP.iv)) {
			return 1;
		}
		return 0;
	}
}
