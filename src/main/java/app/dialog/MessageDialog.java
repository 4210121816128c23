/*
 * Simple notice dialog configured through setup before it is shown. With no positive listener it
 * has a single close button. With one it has OK, which calls that listener, and Cancel, which
 * cancels the dialog so onCancel passes it to the optional cancel listener. A new AlertDialog is
 * built on every onCreateDialog from the stored fields.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import app.core.AppRes;

import elsaren.global.screen.BaseActivity;

/**
 * 簡単なお知らせダイアログ。
 */
public class MessageDialog extends BaseDialog
{
	private int iconRes;
	private int titleRes;
	private CharSequence title;
	private CharSequence message;
	private OnClickListener positiveListener;
	private OnCancelListener cancelListener;

	public void setup(int icon,CharSequence _title,CharSequence _message,OnClickListener positiveListener,OnCancelListener cancelListener)
	{
		iconRes = icon;
		// setup clears titleRes, so after setup the title comes from _title alone.
		titleRes = 0;
		title = _title;
		message = _message;
		this.positiveListener = positiveListener;
		this.cancelListener = cancelListener;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if(cancelListener!=null){
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		BaseActivity activity = (BaseActivity) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if(positiveListener==null){
			builder.setNegativeButton(AppRes.close, null);
		}
		else{
			builder.setPositiveButton(android.R.string.ok,positiveListener);
			builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which){
					// cancel rather than dismiss, so the cancel listener runs just as for back or
					// an outside touch.
					dialog.cancel();
				}
			});
		}

		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// titleRes is used only when no title text was given and titleRes is nonzero.
		if(title==null&&titleRes!=0){
			dialog.setTitle(titleRes);
		}
		else{
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		// An iconRes of 0 shows no icon.
		dialog.setIcon(iconRes);

		return dialog;
	}

}
