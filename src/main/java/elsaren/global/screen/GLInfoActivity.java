/*
 * Shows a list of info entries read from a CSV file chosen for the current locale, and opens a
 * detail dialog when an entry is tapped. onCreate parses the rows into items. When billing is not
 * enabled, it also inserts ad placeholders into the same list and starts the ad loader; each
 * placeholder is filled later by a queued ad callback. The adapter, the ad loader callbacks and
 * onAdResult all index into the shared items list, so its positions must stay in step with what
 * the adapter shows. Tapping an entry updates counters in the app config before the dialog
 * appears.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppRes;
import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.LocaleUtils;
import app.core.NumberParser;
import app.core.TimeFormats;

import app.dialog.InfoDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import elsaren.global.ads.BaseAd;
import elsaren.global.ads.QueuedAdLoader;
import elsaren.global.ads.ViewAd;

import info.DialogInfo;
import info.InfoAdapter;
import info.InfoChecker;
import info.InfoFiles;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * 広告表示付きインフォ
 */
public class GLInfoActivity extends BaseActivity{
    private RecyclerView recyclerView;
    private InfoAdapter adapter;
    private QueuedAdLoader adLoader;
    private View emptyView;

    /**
     * Mixed list backing the adapter: DialogInfo entries, ViewAd.AdPresenter ads, and null for ad
     * slots still waiting for an ad; it is left raw so both kinds fit.
     */
    private final ArrayList items=new ArrayList(0);
    /**
     * One dialog is reused for every tap; its info field is replaced before each showIn.
     */
    public final InfoDialog detailDialog=new InfoDialog();
    private InfoChecker checker;

    /**
     * Shifts every later item down one position, then fills the new slot asynchronously through
     * loadItem.
     */
    private void insertPlaceholder(final int index){
        items.add(index, null);
        loadItem(index);
    }

    /**
     * Marks the slot empty, then queues a request. The callback stores the presenter only if the
     * activity is alive and the index is still inside both the list and the adapter's count, since
     * the list can shrink (onDestroy clears it) before the ad arrives.
     */
    private void loadItem(int index){
        items.set(index, null);
        adLoader.enqueue(new QueuedAdLoader.QueueCallback() {
            @Override
            public void accept(ViewAd.AdPresenter b){
                if(!isDead()
                        && index<items.size()
                        && index<adapter.getItemCount()){
                    items.set(index, b);
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    @Override
    public boolean isLocked(){
        return true;
    }

    @Override
    public void onStateChanged(boolean subs){
        super.onStateChanged(subs);
        // Any state change reveals the list, including when onCreate hid it for users without
        // billing.
        CoreUtils.setVisible(recyclerView, true);
        CoreUtils.setVisible(emptyView, false);
    }

    @Override
    public void onAdResult(BaseAd ad, boolean success, boolean hasAd){
        // Skipped before the adapter exists or when the result carries no ad.
        if(adapter==null||!hasAd){
            return;
        }

        // Every slot whose presenter reports isCachedNow is emptied, requested again and redrawn;
        // the loader loop is restarted afterwards.
        for(int a=0;a<items.size();++a){
            Object item=items.get(a);
            if(item instanceof ViewAd.AdPresenter
                    && ((ViewAd.AdPresenter) item).isCachedNow()){
                loadItem(a);
                adapter.notifyItemChanged(a);
            }
        }
        adLoader.startLoop();
    }

    @Override
    protected void onAfterResume(){
        super.onAfterResume();
        // Restarts queued ad loading each time the screen resumes.
        if(adLoader!=null){
            adLoader.startLoop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setTitle(AppRes.infoTitle);
        emptyView=findViewById(IdRes.emptyView);
        recyclerView=findViewById(IdRes.recyclerView);
        // The base class's controller must be a QueuedAdLoader here, or the cast throws
        // ClassCastException.
        adLoader=(QueuedAdLoader) adController;
        checker=new InfoChecker(this);


        CSVParser csv=null;
        BufferedReader reader=null;
        try {
            // The file is chosen for the resolved locale and decoded as UTF-8.
            reader=new BufferedReader(new InputStreamReader(new FileInputStream(InfoFiles.locate(app, LocaleUtils.resolveLocale(app))), CoreUtils.UTF8));
            // The first row is the header, so the columns are looked up by name below and may
            // appear in any order or be absent.
            csv=CSVFormat.EXCEL.withFirstRecordAsHeader().parse(reader);
            final List<CSVRecord> records = csv.getRecords();

            // Room for the records plus a few ad placeholders.
            items.ensureCapacity(records.size()+5);

            final Map<String, Integer> h=csv.getHeaderMap();
            // A null index means that column is missing from the header, and the matching field
            // stays at its default.
            final Integer iTitle=h.get("title");
            final Integer iDate=h.get("date");
            final Integer iFlags=h.get("flg");
            final Integer iArg=h.get("arg");
            final Integer iSubtitle=h.get("sub");
            final Integer iMessage=h.get("msg");
            final Integer iID=h.get("id");

            for(final CSVRecord r: records){
                final int size=r.size();
                final DialogInfo d=new DialogInfo();
                // The index<size checks skip cells that a short row lacks, so such a row keeps
                // defaults for the missing fields.
                if(iTitle!=null&&iTitle<size){
                    d.title=r.get(iTitle);
                }
                if(iDate!=null&&iDate<size){
                    // dateMillis keeps the parsed compact date and dateText holds its display
                    // form.
                    d.dateText= TimeFormats.formatDate(d.dateMillis=TimeFormats.parseCompactDate(r.get(iDate)));
                }
                if(iArg!=null&&iArg<size){
                    d.arg=r.get(iArg);
                }
                if(iSubtitle!=null&&iSubtitle<size){
                    d.subtitle=r.get(iSubtitle);
                }
                if(iMessage!=null&&iMessage<size){
                    d.message=r.get(iMessage);
                }
                if(iID!=null&&iID<size){
                    d.id=NumberParser.parseInt(r.get(iID), 0);
                }
                if(iFlags!=null&&iFlags<size){
                    d.flags=NumberParser.parseInt(r.get(iFlags), 0);
                }

                // Prepending reverses the file order: rows A, B, C become the list C, B, A.
                items.add(0, d);
            }

            csv.close();
        }
        catch(Exception e){
            // Any read or parse failure is only logged; rows already added stay, and the screen
            // opens with them, possibly none.
            CoreUtils.logException(e);
        }
        finally{
            CoreUtils.closeQuietly(reader);
            CoreUtils.closeQuietly(csv);
        }

        // With billing enabled the list is shown without ads; otherwise the list is hidden behind
        // the empty view until onStateChanged reveals it.
        if(app.isBillingEnabled()){
            CoreUtils.setVisible(recyclerView, true);
            CoreUtils.setVisible(emptyView, false);
        }
        else{
            CoreUtils.setVisible(recyclerView, false);
            CoreUtils.setVisible(emptyView, true);

            // One ad slot goes before each run of five entries, at indices 0, 6, 12 and so on.
            // With 12 entries, max is 3; inserts at 0, 6 and 12 leave a list of 15. Each index 6a
            // is at most the current size n+a because a ≤ n/5.
            final int max=items.size()/5+1;
            for(int a=0;a<max;a++){
                insertPlaceholder(a*5+a);
            }
            adLoader.startLoop();
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter=new InfoAdapter(this, checker, items){
            @Override
            public void onItemClick(DialogInfo d, int index){
                // glMDK is decremented only when checker.check accepts the entry's id, flags and
                // date. Then the id is recorded in glInfo and the row is redrawn before the dialog
                // opens.
                if(checker.check(d.id, d.flags, d.dateMillis)){
                    app.getConfig().glMDK--;
                }
                app.getConfig().glInfo.add(d.id);
                notifyItemChanged(index);

                detailDialog.info=d;
                detailDialog.showIn(GLInfoActivity.this);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy(){
        // Emptied before teardown so pending ad callbacks fail their size check and store nothing.
        items.clear();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId(){
        return LayoutRes.glInfoLayout;
    }
}
