package elsaren.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the Android host does it: Robolectric creates App from the manifest and launches the
 * launcher activity (or the manifest activity named by -Dactivity=...), after granting or denying the
 * permissions named by -Dgrant=a,b / -Ddeny=a,b and copying each -Dfile=src:path into the app's files
 * folder (for input the app reads there, such as the info CSV). It prints the texts of the visible views and saves a
 * screenshot to target/start-&lt;Activity&gt;.png. Not a test: run it with `mvn -q -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void run() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		// An unset property splits to one empty string, which is why empty names are skipped.
		for(String p : System.getProperty("grant", "").split(","))
			if(!p.isEmpty()) shadowOf(app).grantPermissions(p);
		for(String p : System.getProperty("deny", "").split(","))
			if(!p.isEmpty()) shadowOf(app).denyPermissions(p);

		for(String f : System.getProperty("file", "").split(",")) {
			if(f.isEmpty()) continue;
			// Each entry is source:target, split at the first colon. The target is relative to the
			// files folder, e.g. data/ja.csv:info/ja.csv writes files/info/ja.csv.
			final File to = new File(app.getFilesDir(), f.substring(f.indexOf(':') + 1));
			// Parent folders are made so a nested target such as info/ja.csv can be written.
			to.getParentFile().mkdirs();
			Files.copy(new File(f.substring(0, f.indexOf(':'))).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		final String name = System.getProperty("activity", "");
		final Intent intent = name.isEmpty()
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		// asSubclass fails early when the named class is not an Activity.
		final Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("activity: " + cls.getName());

		final Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().windowFocusChanged(true).get();
		// Runs main-looper work posted within the wait, default 500 ms, before the screen is read.
		ShadowLooper.idleMainLooper(Long.parseLong(System.getProperty("wait", "500")), TimeUnit.MILLISECONDS);
		System.out.println("title: " + activity.getTitle() + (activity.isFinishing() ? " (finishing)" : ""));

		final View root = activity.getWindow().getDecorView();
		printTexts(root);
		// A window not yet laid out reports 0, so 1080x1920 is used instead.
		final int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
		// Measured and laid out at exactly w x h, so the drawing fills the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory. The target folder must already exist.
		final File out = new File("target", "start-" + cls.getSimpleName() + ".png");
		try(FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static void printTexts(View v)
	{
		// A view that is not visible is skipped together with all its children.
		if(v.getVisibility() != View.VISIBLE) return;
		if(v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  text: " + ((TextView) v).getText());
		if(v instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
