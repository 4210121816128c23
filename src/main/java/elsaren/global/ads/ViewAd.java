/*
 * Inline ad shown in a view. Its retry limit comes from the config's banner retry count, and its
 * load results go to the controller's onAdReady. AdPresenter subclasses bind the ad's view into a
 * container through the controller's bindAdView. When posted, timeoutTask restarts the owning
 * InlineAdController, and destroy removes it from the main handler.
 */
package elsaren.global.ads;

import android.view.View;
import android.view.ViewGroup;

import app.core.CoreUtils;
import elsaren.global.screen.BaseActivity;
import widget.AdContainer;

public abstract class ViewAd extends BaseAd
{
	View adView;

	ViewAd(BaseInlineAdController context)
	{
		super(context);
		// Replaces the default of 2 that BaseAd's constructor set.
		setRetryLimit(env.adManager.config.getBanRetryCount());
	}

	@Override
	final void onLoadFinished(boolean isSuccess)
	{ ((BaseInlineAdController)context).onAdReady(this, isSuccess); }

	public boolean hasCloseButton()
	{ return false; }

	final Runnable timeoutTask = new Runnable()
	{
		@Override
		public void run()
		{ ((InlineAdController)context).restart(); }
	};

	/**
	 * Default minimum height is 50 dp, the banner height BannerAd uses.
	 */
	public int getMinHeight(BaseActivity context)
	{ return CoreUtils.dpToPx(context, 50); }

	public boolean isFullScreen()
	{ return false; }

	void attachTo(ViewGroup parent)
	{ }

	protected final synchronized void notifyListener(AdPresenter listener)
	{
		((BaseInlineAdController)context).bindAdView(this, listener);
	}

	public final void setAdView(View view)
	{ adView = view; }

	@Override
	public void destroy()
	{
		env.mainHandler.removeCallbacks(timeoutTask);
	}

	public abstract class AdPresenter
	{
		public abstract void bind(AdContainer parent, ViewGroup adView);

		public void onResumed()
		{ }

		public void onPaused()
		{ }

		public void onHidden()
		{ }

		public final ViewAd getOwner()
		{ return ViewAd.this; }

		/**
		 * This runs the cap check, which also reports the result to the ad's context.
		 */
		public final boolean isCachedNow()
		{ return getOwner().isCached(); }

		public abstract void unbind();
	}
}
