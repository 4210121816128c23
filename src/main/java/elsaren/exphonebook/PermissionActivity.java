/*
 * Base for screens that need READ_CONTACTS. checkPermission maps the system state onto
 * PermissionState. handlePermissionState records that state and asks the system (request code 1)
 * or shows a toast. onRequestPermissionsResult compares the recorded state with a fresh check. A
 * grant calls onPermissionGranted. If the state stays NONE, a dialog leads to the app settings
 * (request code 2), and on return the permission is checked again. Subclasses supply
 * onPermissionGranted and onCancel.
 */
package elsaren.exphonebook;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.MessageDialog;
import elsaren.global.screen.BaseActivity;

/**
 * onCancel serves both dialog cancellation and refused requests; for refused requests it is called
 * with a null dialog.
 */
public abstract class PermissionActivity extends BaseActivity implements DialogInterface.OnCancelListener
{
    public abstract void onPermissionGranted();

    /**
     * Only handlePermissionState sets this. While it is null, only the OK branch of the result
     * handler can match.
     */
    private PermissionState lastPermissionState;
    /**
     * Alias for this, usable inside the anonymous classes below.
     */
    protected final PermissionActivity activity = this;
    protected final MessageDialog dialogs = new MessageDialog();

    protected void handlePermissionState(PermissionState state)
    {
        lastPermissionState = state;
        // state must not be null, because switching on a null enum throws.
        switch(state)
        {
            case NONE:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                break;
            case DENY:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                break;
            case OK:
                app.showLongToast(R.string.enabled_start_app);
                break;
        }
    }

    protected PermissionState checkPermission()
    {
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            // A rationale is due after one refusal, which gives DENY. There is none before the
            // first request or after a permanent refusal, which both give NONE.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS))
                return PermissionState.DENY;
            else
                return PermissionState.NONE;
        }
        return PermissionState.OK;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            // Code 2 is the return from the settings screen opened by contactDialogTask.
            case 2:
                if(PermissionState.OK.equals(checkPermission()))
                    onPermissionGranted();
                else
                    onCancel(null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode)
        {
            case 1:
            {
                // The grant is judged by a fresh check, not by grantResults.
                final PermissionState ps = checkPermission();
                if(PermissionState.OK.equals(ps))
                    onPermissionGranted();
                else if(PermissionState.NONE.equals(lastPermissionState) && PermissionState.DENY.equals(ps))
                {
                    AppLog.log("1");
                    onCancel(null);
                }
                else if(PermissionState.DENY.equals(lastPermissionState) && PermissionState.DENY.equals(ps))
                {
                    AppLog.log("2");
                    onCancel(null);
                }
                else if(PermissionState.DENY.equals(lastPermissionState) && PermissionState.NONE.equals(ps))
                {
                    AppLog.log("3");
                    onCancel(null);
                }
                else if(PermissionState.NONE.equals(lastPermissionState) && PermissionState.NONE.equals(ps))
                {
                    AppLog.log("4");
                    runWhenResumed(contactDialogTask);
                }
                break;
            }
        }
    }

    /**
     * Builds and shows a dialog whose button opens this app's details settings, with the return
     * handled under request code 2.
     */
    private final Runnable contactDialogTask = new Runnable()
    {
        @Override
        public void run()
        {
            dialogs.setup(0, getString(R.string.config), getString(R.string.plz_enable_contact), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName())), 2);
                }
            }, activity);
            dialogs.showIn(activity);
        }
    };
}
