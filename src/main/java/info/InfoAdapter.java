/*
 * Binds a mixed list to a RecyclerView. DialogInfo items become inflated info rows, and every
 * other item gets an empty FrameLayout slot, which is filled when the item is a
 * ViewAd.AdPresenter. The list is kept by reference rather than copied, so a caller that changes
 * it must notify the adapter. A click on an info row goes to the subclass's onItemClick, with the
 * row's position at click time.
 */
package info;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.IdRes;
import app.core.LayoutRes;

import elsaren.global.ads.ViewAd;
import elsaren.global.screen.BaseActivity;

import widget.AdContainer;

/**
 * The info list: DialogInfo entries, and ad slots that hold an ad presenter or, until one is
 * delivered, null (an empty row). Unread entries have a bold title.
 */
public abstract class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_INFO = 0;
    private static final int TYPE_AD = 1;

    private final LayoutInflater inflater;
    private final InfoChecker checker;
    private final List items;

    public InfoAdapter(BaseActivity activity, InfoChecker checker, List items) {
        this.inflater = LayoutInflater.from(activity);
        this.checker = checker;
        this.items = items;
    }

    public abstract void onItemClick(DialogInfo d, int index);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a DialogInfo, including null, counts as an ad slot.
        return items.get(position) instanceof DialogInfo ? TYPE_INFO : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        if (viewType == TYPE_INFO) {
            view = inflater.inflate(LayoutRes.screensInfoRow, parent, false);
        } else {
            // Ad slots are plain frames built in code; they match the parent's width and wrap
            // their content's height.
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        if (item instanceof DialogInfo) {
            final DialogInfo d = (DialogInfo) item;
            final View row = holder.itemView;
            final TextView title = row.findViewById(IdRes.itemTitle);
            title.setText(d.title);
            // The typeface is set on every bind, NORMAL as well as BOLD, because holders are
            // recycled and could otherwise keep an earlier row's bold title.
            title.setTypeface(null, checker.check(d.id, d.flags, d.dateMillis) ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) row.findViewById(IdRes.itemSubtitle)).setText(d.subtitle);
            ((TextView) row.findViewById(IdRes.infoFooter)).setText(d.dateText);
            ((ImageView) row.findViewById(IdRes.icon)).setImageResource(d.getIconRes());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than when the row is
                    // bound, because rows can move afterwards. NO_POSITION, for example while the
                    // row is being removed, drops the click.
                    final int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        onItemClick(d, index);
                    }
                }
            });
            return;
        }
        final FrameLayout slot = (FrameLayout) holder.itemView;
        // A recycled slot may still hold an earlier panel, so it is emptied first; a null item
        // therefore leaves the slot empty.
        slot.removeAllViews();
        if (item instanceof ViewAd.AdPresenter) {
            final ViewAd.AdPresenter presenter = (ViewAd.AdPresenter) item;
            // A fresh panel is inflated on each bind. It is attached to the slot only after the
            // presenter has filled it.
            final ViewGroup panel = (ViewGroup) inflater.inflate(LayoutRes.adPanel, slot, false);
            final AdContainer container = new AdContainer(panel);
            container.clear();
            // The owner ad's network decides the container's network setting and which content
            // view the presenter fills.
            container.setNet(presenter.getOwner().getNet());
            presenter.bind(container, container.getContent(presenter.getOwner().getNet()));
            slot.addView(panel);
        }
    }
}
