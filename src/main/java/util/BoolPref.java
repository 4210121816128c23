package util;

/**
 * Names a boolean setting bound to a check box; BaseActivity binds by the view's id, so callers
 * pass null.
 */
public interface BoolPref {
}
