/*
 * Linear layout that releases a full-screen ad after the user taps inside it and the window then
 * loses both focus and visibility. Touch interception only observes events and leaves the decision
 * to the base class. Focus and visibility callbacks both re-check the condition, because the two
 * changes can arrive in either order.
 */
package elsaren.global.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import elsaren.global.ads.ViewAd;

public class LineArea extends LinearLayout
{
	public LineArea(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	private boolean touchInside;

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			final int x = (int)event.getX();
			final int y = (int)event.getY();
			// Coordinates are relative to this view and both bounds are inclusive, so an up event
			// at x equal to getWidth still counts as inside.
			if(x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight())
				touchInside = true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		pauseAdIfHidden();
	}

	@Override
	protected void onWindowVisibilityChanged(final int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		pauseAdIfHidden();
	}

	private void pauseAdIfHidden()
	{
		if(touchInside && !hasWindowFocus() && getWindowVisibility() != View.VISIBLE)
		{
			// The flag is cleared only when this branch runs, so each recorded tap leads to at
			// most one release attempt.
			touchInside = false;
			if(shownAd != null)
				if(shownAd.isFullScreen())
					shownAd.release();
		}
	}

	public ViewAd shownAd;

	private Activity getActivity()
	{
		Context context = getContext();
		while(context instanceof ContextWrapper)
		{
			if(context instanceof Activity)
				return (Activity)context;
			context = ((ContextWrapper)context).getBaseContext();
		}

		return null;
	}
}
