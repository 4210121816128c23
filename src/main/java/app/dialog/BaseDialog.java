/*
 * Base DialogFragment that ties showing and dismissing to the BaseActivity's state: while the
 * activity is paused the action is queued with runWhenResumed, and once it is dead the action is
 * dropped. showIn is the entry point for showing and uses the fixed tag "lv1". show runs pending
 * transactions and adds the fragment only when it is not already added, calling onBeforeShow just
 * before. The fragment is retained across configuration changes.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.core.DimenRes;

import elsaren.global.screen.BaseActivity;

/**
 * ダイアログの基底クラス。
 * @see android.app.DialogFragment
 */
public abstract class BaseDialog extends DialogFragment
{
	public void onBeforeShow()
	{
	}

	/**
	 * ダイアログを閉じる。
	 * @see android.app.DialogFragment#dismiss()
	 */
	@Override
	public void dismiss()
	{
		BaseActivity activity = (BaseActivity) getActivity();
		if(activity == null)
		{
			// With no activity there is nothing to wait for; dismissNow still checks for a
			// FragmentManager.
			dismissNow();
			return;
		}
		if(activity.isDead())
		{
			return;
		}
		if(activity.isPaused())
		{
			activity.runWhenResumed(new Runnable()
			{
				@Override
				public void run()
				{
					dismissNow();
				}
			});
		}
		else
		{
			dismissNow();
		}
	}

	private void dismissNow()
	{
		FragmentManager fm = getFragmentManager();
		if(fm != null)
		{
			// Runs a committed but not yet executed show first, so the dismiss applies to it.
			fm.executePendingTransactions();
			super.dismiss();
		}
	}

	private void showNow(final BaseActivity activity, final String tag)
	{
		if(activity == null || activity.isDead())
		{
			return;
		}
		show(activity.getFragmentManager(), tag);
		// The activity is told of each dialog shown, together with its tag.
		activity.onEventReceived(this, tag);
	}

	private void showDeferred(final BaseActivity activity, final String tag)
	{
		if(activity == null || activity.isDead())
		{
			return;
		}
		if(activity.isPaused())
		{
			// The activity is looked up again at run time by showNow's checks, so a queued show is
			// dropped if the activity died meanwhile.
			activity.runWhenResumed(new Runnable()
			{
				@Override
				public void run()
				{
					showNow(activity, tag);
				}
			});
			return;
		}
		showNow(activity, tag);
	}

	public void showIn(BaseActivity activity)
	{
		showDeferred(activity, "lv1");
	}

	/**
	 * ダイアログが無いときはダイアログとして表示しない。
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if(getDialog() == null)
		{
			// Set before the super call so that call already sees showsDialog turned off.
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the instance across configuration changes; subclasses build their cached dialogs
		// again for the new activity.
		setRetainInstance(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Dialog dialog = getDialog();
		if(dialog != null)
		{
			// Resizes the AlertDialog's title icon, when it has one, to the dialogIcon dimension
			// in pixels each time the fragment resumes.
			View icon = dialog.findViewById(android.R.id.icon);
			if(icon != null)
			{
				final int sp = getResources().getDimensionPixelSize(DimenRes.dialogIcon);
				final ViewGroup.LayoutParams lp = icon.getLayoutParams();
				lp.width = lp.height = sp;
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void show(FragmentManager manager, String tag)
	{
		// Executing pending transactions first lets isAdded reflect an earlier show on the same
		// manager.
		manager.executePendingTransactions();
		// 同じtagで2度addしたときのエラーをチェック。
		if(!isAdded())
		{
			onBeforeShow();
			super.show(manager, tag);
		}
	}

}
