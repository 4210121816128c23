/*
 * Main screen that shows whether READ_CONTACTS is granted and whether the copy history app is
 * installed. onCreate binds the views and listeners and runs an update check. The resume hook and
 * the permission callbacks refresh the views through updateViews. The copy history grant is issued
 * again on each resume and pause. The options menu opens the language, app list, privacy policy
 * and store pages.
 */
package elsaren.exphonebook;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.core.AppRegistry;
import app.core.CoreUtils;

import app.dialog.AppListDialog;
import app.dialog.LanguageDialog;
import app.dialog.UpdateDialog;

public class MainActivity extends PermissionActivity
{
    /**
     * These are assigned in onCreate, and updateViews dereferences startView and downloadView
     * without a null check.
     */
    private View startView, downloadView, enableView, disableView, nextView;
    private Animation animation;
    private final LanguageDialog languageHelper = new LanguageDialog();
    private final AppListDialog devAppHelper = new AppListDialog();
    private final UpdateDialog updateDialog = new UpdateDialog();
    /**
     * The install state and package name of this target decide between the start button and the
     * download button.
     */
    private final AppRegistry.AppTarget action = AppRegistry.copyHistoryTarget;

    /**
     * Derives visibility from two flags. For example, granted but not installed shows enable, next
     * and download, and hides disable and start. When the permission is not granted, only disable
     * is shown.
     */
    private void updateViews()
    {
        final boolean enabled = PermissionState.OK.equals(checkPermission());
        final boolean installed = action.isInstalled(activity);

        CoreUtils.setVisible(enableView, enabled);
        CoreUtils.setVisible(disableView, !enabled);
        CoreUtils.setVisible(nextView, enabled);

        CoreUtils.setVisible(startView, enabled && installed);
        CoreUtils.setVisible(downloadView, enabled && !installed);

        // The animation replays on both buttons on every refresh, even when one of them is hidden.
        startView.startAnimation(animation);
        downloadView.startAnimation(animation);
    }

    @Override
    protected void onAfterResume()
    {
        super.onAfterResume();
        updateViews();
        ((App)app).grantCopyHistoryPermission();
    }

    @Override
    public void onPermissionGranted()
    {
        updateViews();
        // Passing OK only shows the "enabled" toast; it does not request anything.
        handlePermissionState(PermissionState.OK);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // A refused or cancelled request just refreshes the views, so the disabled state stays
        // visible.
        updateViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title suffix matches the value that App.getVersionName returns.
        setTitle(getResources().getString(R.string.app_name) + " 1.4");

        animation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        startView = findViewById(R.id.start);
        downloadView = findViewById(R.id.dl);
        enableView = findViewById(R.id.enable);
        disableView = findViewById(R.id.disable);
        nextView = findViewById(R.id.next);

        disableView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Re-checks the state on each tap, so NONE or DENY starts a new permission
                // request.
                handlePermissionState(checkPermission());
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the store listing for the copy history package when it is not installed.
                app.linkOpener.openStoreListing(action.packageName);
            }
        });
        startView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts the copy history app.
                action.launchFrom(app);
            }
        });
        findViewById(R.id.detail).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the system app details screen for this package, where permissions can be
                // changed.
                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName())));
            }
        });
        findViewById(R.id.detail).setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // A long press opens ExActivity. Because startActivity is used, its result is not
                // read here.
                startActivity(new Intent(getApplicationContext(), ExActivity.class));
                return true;
            }
        });

        // Runs the update check once for each creation of the activity.
        updateDialog.check(this, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.menu_language:
                languageHelper.showIn(this);
                break;
            case R.id.menu_dev_app:
                devAppHelper.showIn(this);
                break;
            case R.id.menu_policy:
                app.linkOpener.openPrivacyPolicy();
                break;
            case R.id.menu_review:
                app.linkOpener.openOwnStorePage();
                break;
        }
        // Reports the event as handled for every item, including ids that no case matches.
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ((App)app).grantCopyHistoryPermission();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_main;
    }
}
