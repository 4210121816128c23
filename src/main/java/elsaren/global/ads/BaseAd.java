/*
 * Lifecycle shared by every ad. tryShow runs only once: it checks that the network is verified,
 * that the ad fits the screen and that canLoad allows it, then starts the network and calls show.
 * tryLoad calls loadAd only after that succeeded, with the network started and the ad neither
 * filled nor loading, and schedules a slow-load check. onLoadResult stores the outcome and retries
 * failures up to retryLimit. It then hands the final result to the subclass's onLoadFinished.
 */
package elsaren.global.ads;

import android.os.Bundle;

import callbacks.AdViewCallback;
import callbacks.BundleFiller;
import app.core.BaseApplication;
import app.core.CoreUtils;
import elsaren.global.screen.BaseActivity;

public abstract class BaseAd implements BundleFiller, AdViewCallback
{
	public final AdBase context;
	public final BaseApplication env;
	private boolean started;
	private boolean ready;
	private boolean released;
	protected boolean filled;
	private boolean loading;
	protected boolean errored;
	private int attempts;
	private int retryLimit;
	private boolean locked;
	/**
	 * Sort key for PriorityComparator; lower values sort first.
	 */
	int priority;
	private long loadStartTime;
	// Reports loads that took 15 seconds or more.
	private final Runnable slowLoadChecker = new Runnable()
	{
		@Override
		public void run()
		{
			// A loadStartTime of 0 means no load is timed. Clearing it means each load is reported
			// at most once. Example: a load finishing 20 s after it started logs diff 20.
			if(loadStartTime != 0) {
				final int seconds = (int)((System.currentTimeMillis() - loadStartTime) / 1000);
				loadStartTime = 0;
				if(15 <= seconds) {
					env.configStore.logEvent2("j_slow_load", BaseAd.this, new BundleFiller()
					{
						@Override
						public void fill(Bundle b)
						{
							b.putInt("diff", seconds);
							b.putBoolean("ok", isFilled());
						}
					});
				}
			}
		}
	};

	BaseAd(AdBase context)
	{
		this.context = context;
		env = context.host;
		// The default allows 2 retries. ViewAd replaces this with a value from config.
		setRetryLimit(2);
	}

	final void setRetryLimit(int limit)
	{ retryLimit = limit; }

	final boolean tryLoad()
	{
		// Returns early only when the ad is disabled and the activity is paused at the same time.
		if(!isEnabled() && isActivityPaused()) return false;
		boolean result = false;
		// isReady needs a tryShow that succeeded, so loading before showing does nothing.
		if(!(isReady() && env.adManager.isInitialized(getNet()) && canShow())) return result;
		try {
			result = loadAd(context.activity);
		} catch(Exception e) {
			CoreUtils.logException(e);
		}
		if(result) {
			loading = true;
			loadStartTime = System.currentTimeMillis();
			// Removing first leaves only one check pending, which fires 60 s after the latest
			// start.
			env.mainHandler.removeCallbacks(slowLoadChecker);
			env.mainHandler.postDelayed(slowLoadChecker, 60 * 1000);
		}
		return result;
	}

	@Override
	public void fill(Bundle b)
	{
		b.putString("net", String.valueOf(getNet()));
		b.putString("fmt", String.valueOf(getFormat()));
	}

	public boolean isEnabled()
	{ return true; }

	boolean canShow()
	{ return !isFilled() && !isLoading(); }

	protected boolean fitsScreen()
	{ return true; }

	final void resetAttempts()
	{ attempts = 0; }

	public abstract JAdNet getNet();

	public abstract JAdFormat getFormat();

	public final void release()
	{
		released = true;
		env.adManager.reportClick(this);
		context.onAdReleased(this);
	}

	final boolean tryShow(BaseActivity activity)
	{
		// started is set before anything else, so a failed or throwing attempt is never repeated.
		if(!started) {
			started = true;
			try {
				ready = env.adManager.config.isVerifyNet(getNet()) && fitsScreen() && canLoad(activity);
				if(ready) {
					initNetwork(activity);
					show(activity);
					return true;
				} else {
					errored = true;
				}
			} catch(Exception e) {
				CoreUtils.logException(e);
				ready = false;
				errored = true;
			}
		}
		return false;
	}

	protected abstract void show(BaseActivity activity);

	private void initNetwork(BaseActivity activity)
	{ env.adManager.initNetwork(activity, getNet()); }

	protected abstract boolean canLoad(BaseActivity activity);

	protected abstract boolean loadAd(BaseActivity activity);

	public void onLoadStart()
	{ }

	public void onLoadEnd()
	{ }

	protected final void onLoadResult(boolean isSuccess)
	{
		loading = false;
		if(!locked) {
			// Once lock() is called, filled keeps its value from earlier results.
			filled = isSuccess;
		}
		env.mainHandler.removeCallbacks(slowLoadChecker);
		// Running the check here reports a slow load at once and clears the timer.
		slowLoadChecker.run();

		if(isSuccess) {
			errored = false;
			resetAttempts();
			onLoadFinished(true);
		} else if((isEnabled() || !isActivityPaused()) && (attempts++ >= retryLimit || !tryLoad())) {
			errored = true;
			onLoadFinished(false);
		}
	}

	final void lock()
	{ locked = true; }

	abstract void onLoadFinished(boolean isSuccess);

	boolean isErrored()
	{ return errored; }

	protected boolean isFilled()
	{ return filled; }

	@Override
	public void destroy()
	{ }

	final boolean isReleased()
	{ return released; }

	protected final boolean isReady()
	{ return started && ready; }

	protected final boolean isErrorState()
	{ return errored; }

	/**
	 * The cap check also reports to the context, with onAdShown, whether the ad is capped or not.
	 */
	final boolean isCached()
	{ return env.adManager.cacheController.checkCache(this); }

	protected boolean isLoading()
	{ return loading; }

	/**
	 * With any retryLimit below 999, the next failure ends retries at once.
	 */
	protected final void disableRetry()
	{ attempts = 999; }

	protected final int dpToPx(int dp)
	{ return CoreUtils.dpToPx(context.activity, dp); }

	public final boolean isActivityPaused()
	{ return context.activity.isPaused(); }

	protected final boolean isSameAs(BaseAd another)
	{
		return null != another
				&& getFormat().equals(another.getFormat())
				&& getNet().equals(another.getNet());
	}
}
