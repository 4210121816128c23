package callbacks;

import android.os.Bundle;

/**
 * Adds its values to the parameters of an analytics event.
 */
public interface BundleFiller
{
	/**
	 * Puts entries into the given bundle, replacing any that have the same key.
	 */
	void fill(Bundle bundle);
}
