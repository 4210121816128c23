package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat screen that the app's screens are built on.
 */
public abstract class CoreActivity extends AppCompatActivity {
}
