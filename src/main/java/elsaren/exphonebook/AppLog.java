/*
 * Writes a debug log line under the tag "L", with a fixed prefix before the message.
 */
package elsaren.exphonebook;

import android.util.Log;

import app.core.CoreUtils;

public abstract class AppLog extends CoreUtils
{
    public static void log(Object msg)
    {
        Log.d("L", "at elsaren book " + msg);
    }
}
