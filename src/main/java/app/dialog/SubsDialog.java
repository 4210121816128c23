package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.BaseApplication;
import app.core.CoreUtils;
import app.prefs.Prefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elsaren.global.screen.JSubsActivity;

/**
 * サブスクリプションの詳細情報を表示する。
 */
public class SubsDialog extends BaseDialog
{
	/**
	 * The fields below are package-private and filled in onCreateDialog.
	 */
	private AlertDialog dialog;

	ListView listView;
	BaseApplication app;
	JSubsActivity activity;
	List entries;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if(this.dialog == null)
		{
			// Only a JSubsActivity may host this dialog, or the cast fails.
			activity = (JSubsActivity) getActivity();
			app = activity.getAppInstance();
			// ここでは常に NullPointerException になる
			throw null;
		}
		if(app != null)
		{
			Prefs cache = app.getCache();
			ArrayList<String> titles = new ArrayList<String>();
			// Only the first entry is looked at.
			Iterator iterator = entries.iterator();
			if(iterator.hasNext())
			{
				android.support.v4.media.session.a_2.a(iterator.next());
				if(CoreUtils.isEmptyText(cache.getString(cache.keyFor(null))))
				{
					throw null;
				}
				throw null;
			}
			listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		}
		return this.dialog;
	}

}
