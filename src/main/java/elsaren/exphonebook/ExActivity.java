/*
 * Checks READ_CONTACTS behind a loading layout. If the permission is already granted, the activity
 * finishes at once with RESULT_OK. Otherwise it enters the request flow of PermissionActivity. A
 * later grant also finishes with RESULT_OK, while a cancel finishes without setting a result.
 */
package elsaren.exphonebook;

import android.content.DialogInterface;
import android.os.Bundle;

public class ExActivity extends PermissionActivity
{
    @Override
    protected void onAfterResume()
    {
        super.onAfterResume();
        ((App)app).grantCopyHistoryPermission();
    }

    @Override
    public void onPermissionGranted()
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // No result is set here, so the caller receives the default cancelled result.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((App)app).grantCopyHistoryPermission();
        final PermissionState ps = checkPermission();
        if(PermissionState.OK.equals(ps))
        {
            setResult(RESULT_OK);
            finish();
        }
        else
            handlePermissionState(ps);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.loading;
    }
}
