/*
 * The three outcomes of checkPermission: NONE is not granted with no rationale due, DENY is not
 * granted with a rationale due, and OK is granted.
 */
package elsaren.exphonebook;

public enum PermissionState
{
    NONE, DENY, OK;
}
