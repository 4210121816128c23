package base;

import android.app.Activity;

/**
 * A plain screen without the app's screen machinery (no layout, ads or settings).
 */
public abstract class SimpleActivity extends Activity {
}
