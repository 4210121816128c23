/*
 * Custom view that fills the inset strips along its edges. The top strip uses the theme's
 * colorPrimaryDark, which is resolved once at construction; the bottom, left and right strips are
 * black. Callers set the strip sizes through the public bars helper's setInsets. onDraw hands the
 * canvas to that helper, which reads the view's current size and shares the view's paint.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.Insets;

import app.core.ThemeAttrs;

/**
 * Paints the inset areas: the top one in a theme color, the others black.
 */
public class SystemBarsView extends View {
    final Paint paint = new Paint();
    final TypedValue typedValue = new TypedValue();
    public final InsetBarsDrawer bars = new InsetBarsDrawer();
    int frameColor = Color.BLACK;

    public SystemBarsView(Context context) {
        super(context);
        initAttributes();
    }

    void initAttributes() {
        paint.setStyle(Paint.Style.FILL);
        final Resources.Theme t = getContext().getTheme();
        t.resolveAttribute(ThemeAttrs.colorPrimaryDark, typedValue, true);
        this.frameColor = typedValue.data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bars.draw(canvas);
    }

    public class InsetBarsDrawer {
        /**
         * Inset sizes in pixels. They are all zero until setInsets is called, so each rectangle is
         * empty and nothing is drawn.
         */
        int top = 0, left = 0, right = 0, bottom = 0;

        public void draw(Canvas canvas) {
            final int w = getWidth();
            final int h = getHeight();
            paint.setColor(frameColor);
            // Drawn first, so the left and right strips overlap its corners and paint them black.
            canvas.drawRect(0, 0, w, top, paint);
            paint.setColor(Color.BLACK);
            canvas.drawRect(0, h - bottom, w, h, paint);
            canvas.drawRect(0, 0, left, h, paint);
            // For example, with width 1080 and right 48, this strip spans x from 1032 to 1080.
            canvas.drawRect(w - right, 0, w, h, paint);
        }

        public void setInsets(Insets insets) {
            top = insets.top;
            bottom = insets.bottom;
            left = insets.left;
            right = insets.right;
        }
    }
}
