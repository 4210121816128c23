package elsaren.global.keep;

import androidx.annotation.Keep;

/**
 * Short code of each of the maker's apps; its name prefixes the app's remote-config keys
 * (e.g. "cp_greitem").
 */
@Keep
public enum JApCode {
    mb,
    es,
    cp
}
