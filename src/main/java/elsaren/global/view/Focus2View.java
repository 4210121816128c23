/*
 * Edit text that calls focusListener whenever its window regains focus, after the base class has
 * processed the change; losing focus or leaving the public listener field null is ignored.
 */
package elsaren.global.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import callbacks.RunCallback;

public class Focus2View extends androidx.appcompat.widget.AppCompatEditText
{
	public RunCallback focusListener;

	public Focus2View(final Context context, final AttributeSet attrs)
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
