/*
 * Asks the user to open the system settings screen. Its view, message and buttons are built once
 * per owner activity and then reused. The positive button starts the ACTION_SETTINGS intent and
 * then dismisses; Cancel only closes the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.core.AppRes;
import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;

import elsaren.global.screen.BaseActivity;

/**
 * 端末の設定画面を開くよう促すダイアログ。
 */
public class SettingsDialog extends BaseDialog
{
	/**
	 * Built once for each activity and reused on its later onCreateDialog calls.
	 */
	private AlertDialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if(this.dialog == null || this.dialog.getOwnerActivity() != getActivity())
		{
			BaseActivity activity = (BaseActivity)getActivity();
			View content = activity.inflateView(LayoutRes.dialogSettings);
			TextView messageView = content.findViewById(IdRes.message);
			messageView.setText(AppRes.settingsMessage);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(AppRes.openSettings, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						// If no activity can take the intent, the exception is logged and the
						// dialog still closes.
						startActivity(new Intent(Settings.ACTION_SETTINGS));
					}
					catch(Exception e)
					{
						CoreUtils.logException(e);
					}
					dismiss();
				}
			});
			this.dialog = builder.create();
			this.dialog.setCanceledOnTouchOutside(false);
			// The fragment's flag is set, so back presses and outside touches do not close the
			// dialog and only its two buttons do.
			this.setCancelable(false);
			this.dialog.setView(content);
		}

		return this.dialog;
	}

}
