/*
 * Switch that swallows drag gestures, so a touch can toggle it by tapping while sliding the thumb
 * has no effect.
 */
package elsaren.global.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

public class ClickSwitch extends androidx.appcompat.widget.SwitchCompat
{
	public ClickSwitch(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		ignoreTouchMove();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void ignoreTouchMove()
	{
		// タッチ移動については処理対象外とする
		setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes only ACTION_MOVE; down and up still reach the switch, so
				// a tap still toggles it.
				return event.getActionMasked() == MotionEvent.ACTION_MOVE;
			}
		});
	}
}
