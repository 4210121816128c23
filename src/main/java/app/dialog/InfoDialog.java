/*
 * Shows a DialogInfo in a custom layout: title, subtitle, message, date text, an icon, a badge
 * view shown only when hasBadge is true, and an action that opens the store listing for info.arg.
 * Views and the AlertDialog are kept until the fragment lands in another activity. The text is
 * refilled from info on every onCreateDialog, so the caller sets info before showing.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppRes;
import app.core.BaseApplication;
import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;
import info.DialogInfo;

import elsaren.global.screen.GLInfoActivity;

/**
 * アプリの情報を表示するダイアログ。
 */
public class InfoDialog extends BaseDialog
{
	public DialogInfo info;
	private GLInfoActivity activity;
	private AlertDialog dialog;

	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView detailView;
	private TextView footerView;
	private View container;

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Clears the icon once dismissed; the next onCreateDialog sets it again from info.
		iconView.setImageResource(0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if(this.dialog == null || activity != getActivity())
		{
			// The host must be a GLInfoActivity, or this cast throws.
			activity = (GLInfoActivity) getActivity();
			final BaseApplication app = activity.getAppInstance();

			View content = activity.inflateView(LayoutRes.dialogInfo);
			titleView = content.findViewById(IdRes.infoTitle);
			subtitleView = content.findViewById(IdRes.infoSubtitle);
			detailView = content.findViewById(IdRes.infoDetail);
			footerView = content.findViewById(IdRes.infoFooter);
			iconView = content.findViewById(IdRes.icon);
			container = content.findViewById(IdRes.infoBadge);
			View actionView = content.findViewById(IdRes.infoAction);

			actionView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads info at click time, so it follows whatever info holds then.
					app.linkOpener.openStoreListing(info.arg);
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(AppRes.close, null);
			this.dialog = builder.create();
			this.dialog.setCancelable(true);
			this.dialog.setCanceledOnTouchOutside(true);
			this.dialog.setView(content);
		}

		// With info null the views keep their earlier contents.
		if(info != null)
		{
			titleView.setText(info.title);
			subtitleView.setText(info.subtitle);
			detailView.setText(info.message);
			footerView.setText(info.dateText);
			iconView.setImageResource(info.getIconRes());
			CoreUtils.setVisible(container, info.hasBadge());
		}

		return this.dialog;
	}

}
