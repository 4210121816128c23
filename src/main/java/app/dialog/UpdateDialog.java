/*
 * Checks whether the device's SDK level meets the app item's vSup, then warns, shows this dialog
 * or sets the screen's update button to open the app's own store page. The dialog shows a progress
 * bar while txt is null and otherwise the action and a version line; refresh applies that state
 * each time onCreateDialog runs. checkUpdate resets txt to null first, so the dialog shown from it
 * opens in the progress state.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.AppRes;
import app.core.BaseApplication;
import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;

import elsaren.global.screen.BaseActivity;

/**
 * パッケージの更新を促す。
 */
public class UpdateDialog extends BaseDialog
{
	private BaseApplication app;
	private AlertDialog dialog;
	private String txt;
	private ProgressBar progressBar;
	private TextView statusText;
	private View actionView;

	private boolean isSdkSupported(BaseApplication app)
	{
		// Supported when SDK_INT is at least vSup; for example, SDK 21 with vSup 19 passes, and
		// SDK 18 does not.
		return Build.VERSION.SDK_INT>=app.getItem().vSup;
	}

	boolean isAvailable(BaseApplication app)
	{
		return false;
	}

	public void check(BaseActivity activity, boolean checkUpdateList)
	{
		// check always asks for the dialog when an update is needed.
		checkUpdate(activity,checkUpdateList,true);
	}

	public void checkUpdate(BaseActivity activity, boolean checkNeed, boolean showDialog)
	{
		txt=null;

		final BaseApplication app=activity.getAppInstance();
		final View btn=activity.findViewById(IdRes.updateButton);

		boolean supported=isSdkSupported(app);

		// Visibility is updated before the early returns, so every path leaves the button in the
		// right state.
		updateVisibility(app,btn,supported);

		// On an unsupported SDK, the toast appears only when checkNeed is set.
		if(!supported){
			if(checkNeed)
				app.showLongToast(AppRes.unsupportedVersion);
			return;
		}

		// The button's click listener below is set only when checkNeed is false.
		if(checkNeed){
			if(showDialog)
				showIn(activity);
			return;
		}

		if(btn!=null)
			btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){app.linkOpener.openOwnStorePage();}
			});

		CoreUtils.isWithinDay(app.getConfig().msChkUpd);
	}

	/**
	 * Shows the view only when supported and isAvailable both hold, otherwise sets GONE; a null
	 * view is ignored.
	 */
	private void updateVisibility(BaseApplication app, View v, boolean supported)
	{
		if(v==null)
			return;

		if(supported&&isAvailable(app))
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Rebuilt when missing or when the owner activity has changed.
		if(this.dialog==null||this.dialog.getOwnerActivity()!=getActivity()){
			BaseActivity activity=(BaseActivity)getActivity();
			app=activity.getAppInstance();
			View content=activity.inflateView(LayoutRes.dialogUpdate);

			progressBar=content.findViewById(IdRes.progress);
			statusText=content.findViewById(IdRes.message);
			actionView=content.findViewById(IdRes.updateAction);

			actionView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Dismisses before leaving for the store page.
					dismiss();
					app.linkOpener.openOwnStorePage();
				}
			});

			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setPositiveButton(AppRes.close,null);

			dialog=builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setView(content);
		}

		refresh();

		return dialog;
	}

	private void refresh()
	{
		// Nothing to update until onCreateDialog has built the views.
		if(dialog==null)
			return;

		if(txt==null){
			// INVISIBLE rather than GONE keeps each view's space, so the layout does not shift
			// between the two states.
			progressBar.setVisibility(View.VISIBLE);
			actionView.setVisibility(View.INVISIBLE);
		}else{
			progressBar.setVisibility(View.INVISIBLE);
			actionView.setVisibility(View.VISIBLE);
			// Shows the version name and the new value, for example "1.4 -> 2.0".
			statusText.setText(CoreUtils.formatString("%s -> %s",app.getVersionName(),txt));
		}
	}

}
