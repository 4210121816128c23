/*
 * Tab host that survives failures while being attached to a window; only Exception subclasses are
 * absorbed, so Errors still propagate to the caller.
 */
package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

import app.core.CoreUtils;

public class JFragmentTabHost extends FragmentTabHost
{
	public JFragmentTabHost(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	// 例外はログに記録して無視する
	@Override
	protected void onAttachedToWindow()
	{
		try
		{
			super.onAttachedToWindow();
		}
		catch(final Exception e)
		{
			CoreUtils.logException(e);
		}
	}
}
