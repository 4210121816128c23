/*
 * Subscription screen that shows monthly and yearly price and status rows, the cached purchase
 * status and a table of owned SKUs. It also has buttons to close, restore purchases, start a
 * purchase or open subscription management. refreshTask rebinds the status views from the app
 * cache on onReady and on each resume, and a resume after a pause also triggers a restore. Two
 * one-shot layout listeners record whether the free and basic option texts wrap; once both have
 * reported, updateSelection shows just one of the three option views. launch sends users who
 * already have purchases to JSubsBeforeActivity first.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;
import android.widget.TextView;

import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;

import app.dialog.MessageDialog;
import app.dialog.SubsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import billing.Prefs;
import billing.PurchaseStatus;

public class JSubsActivity extends BaseActivity {
    final MessageDialog subsStore =new MessageDialog();
    /**
     * Purchase dialog shared by the start button, the purchase button and both price views.
     */
    final SubsDialog purchaseFlow =new SubsDialog();
    TextView monthlyPriceView;
    TextView yearlyPriceView;
    TextView statusView;
    View freeOption;
    View basicOption;
    private View freeOptionView;
    private View basicOptionView;
    private View premiumOption;
    private View[] optionViews;
    /**
     * Bit 1 is set when the free option text wraps; bit 2 when the basic option text wraps.
     */
    private int multiLineFlags;
    /**
     * Uses the same bits, set once each text has been laid out; 3 means both have reported.
     */
    private int laidOutFlags;
    /**
     * Set on pause so the next resume calls restore; it is false on the first resume.
     */
    boolean needsRefresh;

    final Runnable refreshTask=new Runnable(){
        @Override
        public void run(){
            final Prefs p=app.getCache();
            // free holds the negation of isFree, so both option views show only when isFree
            // returns false.
            final boolean free=!p.isFree();
            CoreUtils.setVisible(freeOption, free);
            CoreUtils.setVisible(basicOption, free);

            final PurchaseStatus mStatus=p.getMonthlyStatus();
            final PurchaseStatus yStatus=p.getYearlyStatus();

            final boolean show=mStatus.isActive() || yStatus.isActive();
            // With an active plan, NON price rows stay laid out but invisible; with none, they are
            // removed from the layout.
            final int showStatus= show? View.INVISIBLE: View.GONE;

            bindPrice(monthlyPriceView, mStatus, showStatus);
            bindPrice(yearlyPriceView, yStatus, showStatus);

            // The monthly status is used when active; otherwise the yearly status is shown, active
            // or not.
            statusView.setText(p.getStatusText(mStatus.isActive()? mStatus: yStatus));
            CoreUtils.setVisible(statusView, show);
        }
    };

    /**
     * Existing purchasers see JSubsBeforeActivity first; startDirect skips that check.
     */
    public static void launch(BaseActivity a){
        if(a.getAppInstance().getCache().purchases.hasAny()){
            a.startActivity(new Intent(a, JSubsBeforeActivity.class));
        }
        else{
            a.startActivity(new Intent(a, JSubsActivity.class));
        }
    }

    public static void startDirect(BaseActivity a){
        a.startActivity(new Intent(a, JSubsActivity.class));
    }

    /**
     * Shows only optionView among allOptions; a view not in the list leaves them all hidden.
     */
    private void selectOption(View optionView, View... allOptions) {
        for (View v : allOptions) {
            CoreUtils.setVisible(v, v == optionView);
        }
    }

    private void updateSelection(){
        final View[] l=this.optionViews;
        // Waits until both option texts are laid out and the views are bound, so the two layout
        // callbacks can arrive in either order.
        if(l==null
                || premiumOption==null
                || laidOutFlags!=3){
            return;
        }

        // Picks the option view by which option texts wrap onto several lines.
        if((multiLineFlags&0x02)!=0){
            // A wrapping basic text selects premium, whatever the free text does.
            selectOption(premiumOption, l);
        }
        else if((multiLineFlags&1)!=0){
            // Example: only the free text wraps, so multiLineFlags is 1 and basicOptionView is
            // shown.
            selectOption(basicOptionView, l);
        }
        else{
            selectOption(freeOptionView, l);
        }
    }

    @Override
    public void onReady(){
        super.onReady();
        runOnUiThread(refreshTask);
    }

    @Override
    protected void onAfterResume(){
        super.onAfterResume();
        runOnUiThread(refreshTask);
        // Restore runs only after the screen has been paused once, not on the first resume.
        if(needsRefresh){
            needsRefresh=false;
            app.getCache().restore(getActivity());
        }

    }

    /**
     * The text always comes from the cache's status text. A NON row takes the caller's showStatus,
     * HAS and PENDING rows are always shown, and any other status keeps its current visibility.
     */
    void bindPrice(final TextView v, final PurchaseStatus status, final int showStatus){
        v.setText(app.getCache().getStatusText(status));
        switch(status){
            case NON:
                v.setVisibility(showStatus);
                break;
            case HAS:
            case PENDING:
                CoreUtils.setVisible(v, true);
                break;
        }

    }

    /**
     * Purchase clicks do nothing while this is true; the dialog opens only when both isFree and
     * isBasic return true.
     */
    boolean hasAccess(){
        final Prefs p=app.getCache();
        return !p.isFree() || !p.isBasic();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        freeOption = findViewById(IdRes.emptyView);
        basicOption = findViewById(IdRes.basicOption);
        freeOptionView = findViewById(IdRes.freeOptionView);
        basicOptionView = findViewById(IdRes.basicOptionView);
        premiumOption = findViewById(IdRes.premiumOption);
        optionViews=new View[]{freeOptionView, basicOptionView, premiumOption};

        final TextView freeText = findViewById(IdRes.freeOptionText);
        final TextView basicText = findViewById(IdRes.basicOptionText);

        multiLineFlags =0;
        laidOutFlags=0;

        freeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                // Each listener removes itself first, so it records its bit only on the first
                // layout pass.
                freeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                laidOutFlags|=1;
                if(CoreUtils.hasMultipleLines(freeText)){
                    multiLineFlags |=1;
                }
                updateSelection();
            }
        });
        basicText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                basicText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                laidOutFlags|=0x02;
                if(CoreUtils.hasMultipleLines(basicText)){
                    multiLineFlags|=2;
                }
                updateSelection();
            }
        });



        monthlyPriceView = findViewById(IdRes.monthlyPriceView);
        yearlyPriceView = findViewById(IdRes.yearlyPriceView);
        statusView = findViewById(IdRes.statusView);
        findViewById(IdRes.closeButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        findViewById(IdRes.restoreButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                app.getCache().restore(getActivity());
            }
        });
        findViewById(IdRes.startButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(hasAccess()){
                    return;
                }
                purchaseFlow.showIn(getActivity());
            }
        });
        findViewById(IdRes.purchaseButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(hasAccess()){
                    return;
                }
                purchaseFlow.showIn(getActivity());
            }
        });
        monthlyPriceView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(hasAccess()){
                    return;
                }
                purchaseFlow.showIn(getActivity());
            }
        });
        yearlyPriceView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(hasAccess()){
                    return;
                }
                purchaseFlow.showIn(getActivity());
            }
        });
        findViewById(IdRes.manageButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                app.linkOpener.openSubscriptions();
            }
        });
        final TableLayout optionTable = findViewById(IdRes.optionTable);
        // Cleared first so only the rows built below remain.
        optionTable.removeAllViews();

        final LayoutInflater inflater=LayoutInflater.from(optionTable.getContext());
        final Set<String> skus=app.getCache().purchases.getOwnedSkus();
        final String suffix=CoreUtils.nullToEmpty(app.getSuffix());
        // Owned SKUs are copied and sorted by name for a stable row order, and each row gets the
        // app suffix appended.
        final ArrayList<String> names=new ArrayList<>(skus);
        Collections.sort(names);
        for(String sku: names){
            final TextView row=(TextView)inflater.inflate(android.R.layout.simple_list_item_1, optionTable, false);
            row.setText(sku+suffix);
            optionTable.addView(row);
        }
    }

    @Override
    protected void onDestroy(){
        // Drops this activity's registration with the cache before the base teardown.
        app.getCache().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        needsRefresh=true;
        super.onPause();
    }

    @Override
    protected int getLayoutId(){
        return LayoutRes.subsLayout;
    }


}
