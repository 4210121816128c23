package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.core.AppRes;

import app.dialog.BaseDialog;

import elsaren.global.screen.BaseActivity;
import elsaren.global.screen.OptimizeActivity;

/**
 * 省電力の除外を促すダイアログ。
 */
public class BatteryDialog extends BaseDialog
{
	/**
	 * Built once for each activity and reused on its later onCreateDialog calls.
	 */
	private AlertDialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The dialog is rebuilt when the activity changed, because the kept dialog's owner is the
		// previous activity.
		if(this.dialog == null || this.dialog.getOwnerActivity() != getActivity())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(AppRes.batteryRowLabel);
			builder.setMessage(AppRes.settingsMessage);
			// Cancel has no listener and only dismisses the dialog.
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(AppRes.openSettings, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The activity is read at click time, so a retained dialog uses the current one.
					OptimizeActivity.requestIgnoreBattery((BaseActivity)getActivity());
				}
			});
			this.dialog = builder.create();
		}

		return this.dialog;
	}

}
