/*
 * Fills a ListView with titles built from the purchase entries in the app cache, adding the cached
 * time text after an SKU when there is one. The entry list and dialog are taken once per host
 * activity, while the titles and adapter are rebuilt on each onCreateDialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.AppRes;
import app.core.BaseApplication;
import app.core.CoreUtils;
import billing.Prefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elsaren.global.screen.JSubsActivity;

/**
 * サブスクリプションの詳細情報を表示する。
 */
public class SubsDialog extends BaseDialog
{
	private AlertDialog dialog;

	ListView listView;
	BaseApplication app;
	JSubsActivity activity;
	List entries;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if(this.dialog == null || activity != getActivity())
		{
			// The host must be a JSubsActivity, or this cast throws.
			activity = (JSubsActivity) getActivity();
			app = activity.getAppInstance();
			listView = new ListView(activity);
			entries = app.getCache().purchases.getItems();
			dialog = new AlertDialog.Builder(activity)
					.setView(listView)
					.setNegativeButton(AppRes.close, null)
					.create();
		}
		// app stays null only if the build block never ran, in which case the list is left as it
		// was.
		if(app != null)
		{
			Prefs cache = app.getCache();
			ArrayList<String> titles = new ArrayList<String>();
			Iterator iterator = entries.iterator();
			if(iterator.hasNext())
			{
				// Entries are raw List elements cast to String; the time is read under the key
				// keyFor gives for that SKU.
				String sku = (String) iterator.next();
				String time = cache.getString(cache.keyFor(sku));
				// Empty time text gives the SKU alone, otherwise SKU, a space and the time.
				if(CoreUtils.isEmptyText(time))
				{
					titles.add(sku);
				}
				else
				{
					titles.add(sku + " " + time);
				}
			}
			listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		}
		return this.dialog;
	}

}
