/*
 * Show flow shared by interstitial and rewarded ads owned by a BaseAdLoader. awaitingResult is set
 * by a successful doShow or a positive notifyResult, and cleared by cancelRequest or a negative
 * result. While it is set, canShow blocks new loads. notifyResult posts the outcome to the loader
 * on the main handler and reports successful shows to the ad manager.
 */
package elsaren.global.ads;

import elsaren.global.screen.BaseActivity;

public abstract class FullScreenAd extends BaseAd
{
	private boolean awaitingResult;

	FullScreenAd(BaseAdLoader context)
	{ super(context); }

	@Override
	void onLoadFinished(boolean isSuccess)
	{ ((BaseAdLoader)context).onAdLoadFinished(this, isSuccess); }

	protected final void cancelRequest()
	{
		// Clearing the flag first lets canShow allow a new load when the loader asks to show
		// again.
		awaitingResult = false;
		((BaseAdLoader)context).requestShow();
	}

	protected final void notifyResult(final boolean _success)
	{
		// A failed result marks the ad errored and unblocks canShow.
		errored = !_success;
		awaitingResult = _success;
		env.mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				((BaseAdLoader)context).onShowResult(FullScreenAd.this, _success);
				if(_success) env.adManager.reportShow(FullScreenAd.this);
			}
		});
	}

	final boolean performShow(BaseActivity activity)
	{
		// filled is set true on load success, so this requires a loaded, unshown ad.
		if(isReady() && isFilled() && !isLoading()) {
			boolean result = doShow(activity);
			if(result) {
				awaitingResult = true;
				// Clearing filled stops the same load from being shown twice.
				filled = false;
			}
			return result;
		} else {
			return false;
		}
	}

	protected abstract boolean doShow(BaseActivity activity);

	boolean canShow()
	{ return !awaitingResult && super.canShow(); }

	public void onWatched()
	{ }
}
