/*
 * Fixes the format to banner and sizes views to 320 x 50 dp, centered. fitsScreen requires the gap
 * on each side of a 320 dp banner to be no larger than the bannerSideMargin dimension.
 */
package elsaren.global.ads;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.core.DimenRes;

public abstract class BannerAd extends ViewAd
{
	public BannerAd(BaseInlineAdController context)
	{ super(context); }

	@Override
	public final JAdFormat getFormat()
	{ return JAdFormat.ban; }

	@Override
	protected boolean fitsScreen()
	{
		int width = env.getResources().getDisplayMetrics().widthPixels;
		// Example: at 3x density a 1080 px screen leaves (1080 - 960) / 2 = 60 px on each side,
		// which must not exceed the margin.
		return (width - dpToPx(320)) / 2
				<= env.getResources().getDimensionPixelSize(DimenRes.bannerSideMargin);
	}

	protected final void centerView(View view)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(320), dpToPx(50));
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);
	}
}
