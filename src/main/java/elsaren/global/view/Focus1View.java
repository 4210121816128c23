/*
 * Plain view that runs focusListener each time its window gains focus, after the base class has
 * handled the change; focus loss and a null listener do nothing.
 */
package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import callbacks.RunCallback;

public class Focus1View extends View
{
	public RunCallback focusListener;

	public Focus1View(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);

		if(focusListener != null)
			if(hasWindowFocus)
				focusListener.run();
	}
}
