package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of AppEntry items for the app select screens. The check box follows AppEntry.checked; the
 * screen toggles both on a row click, and the listener, if any, hears each change.
 */
public class AppListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Held as given, so changes the caller makes to this list show on the next refresh.
     */
    private final List items;
    private final CompoundButton.OnCheckedChangeListener listener;

    /**
     * @param mode 1 adds the checked apps, 2 removes them.
     */
    public AppListAdapter(Context context, List items, int mode, CompoundButton.OnCheckedChangeListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids move when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old contents, so every field below is set on each call.
        final View row = convertView != null ? convertView : inflater.inflate(LayoutRes.screensAppRow, parent, false);
        // Every item must be an AppEntry; any other type fails this cast.
        final AppEntry item = (AppEntry) items.get(position);
        ((TextView) row.findViewById(IdRes.itemTitle)).setText(item.label);
        ((TextView) row.findViewById(IdRes.itemSubtitle)).setText(item.packageName);
        final CompoundButton check = row.findViewById(IdRes.check);
        // Cleared first, so rebinding a recycled row does not report a change.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.checked);
        // One listener serves all rows; it gets only the button, so it must find the row's item
        // itself.
        check.setOnCheckedChangeListener(listener);
        return row;
    }
}
