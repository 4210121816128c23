/*
 * Shows a dialog listing the entries of AppRegistry.allTargets except the running app's own
 * target; tapping a row opens that app's store listing. onCreateDialog builds the ListView, an
 * inner adapter over the shared items list and the AlertDialog. The adapter reads items and
 * activity from the enclosing fragment, so both are set before the list view gets its adapter. The
 * whole set is kept until the fragment is attached to a different activity.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AppRegistry;
import app.core.AppRegistry.AppTarget;
import app.core.AppRes;
import app.core.IdRes;
import app.core.LayoutRes;

import java.util.ArrayList;
import java.util.Arrays;

import elsaren.global.screen.BaseActivity;

/**
 * 他のアプリの一覧を表示するダイアログ。
 */
public class AppListDialog extends BaseDialog
{
	/**
	 * The list and adapter are built once for each activity that shows the retained fragment.
	 */
	private AlertDialog dialog;

	private final ArrayList<AppTarget> items = new ArrayList<AppTarget>();
	private BaseActivity activity;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Rebuilt on first use or when the retained fragment now belongs to another activity,
		// since the list view was created with the old one.
		if(this.dialog == null || activity != getActivity())
		{
			activity = (BaseActivity)getActivity();
			// Cleared first, so a rebuild does not add the registry a second time.
			items.clear();
			items.addAll(Arrays.asList(AppRegistry.allTargets));
			// remove drops the first element equal to the current target; if the registry holds no
			// such target, the list stays whole.
			items.remove(activity.getAppInstance().getAppTarget());

			ListView listView = new ListView(activity);
			listView.setAdapter(new AppAdapter());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent,View view,int position,long id)
				{
					// getItemAtPosition goes through the adapter's getItem, so the cast gets the
					// AppTarget of that row.
					AppTarget dat = (AppTarget)parent.getItemAtPosition(position);
					activity.getAppInstance().linkOpener.openStoreListing(dat.packageName);
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton(AppRes.close, null);
			this.dialog = builder.create();
			this.dialog.setCanceledOnTouchOutside(true);
			this.dialog.setCancelable(true);
			this.dialog.setTitle(AppRes.otherApps);
			this.dialog.setView(listView);
		}

		return this.dialog;
	}

	private class AppAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position,View view,ViewGroup parent)
		{
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in the tag, so findViewById runs only
			// for newly inflated rows.
			if(view==null){
				view = activity.inflateView(LayoutRes.itemApp);
				holder = new ViewHolder();
				holder.title = view.findViewById(IdRes.itemTitle);
				holder.subtitle = view.findViewById(IdRes.itemSubtitle);
				holder.icon = view.findViewById(IdRes.icon);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}

			AppTarget dat = items.get(position);

			// Title and subtitle are set from resource ids, and the icon from a drawable resource
			// id.
			holder.title.setText(dat.labelRes);
			holder.subtitle.setText(dat.summaryRes);
			holder.icon.setImageResource(dat.iconRes);

			return view;
		}

		private class ViewHolder
		{
			TextView title;
			TextView subtitle;
			ImageView icon;
		}
	}
}
