/*
 * Edits a set of package names passed in the datas extra and returns it as the ret extra. The
 * selected set is seeded from datas: remove mode lists those entries, and add mode lists choices
 * from appLister together with the current selection. A CallbackTask loads items in the
 * background, and its onFinish is skipped if the activity is dead; otherwise it installs the
 * adapter, the tap toggling and the OK handler. OK applies the checked entries to selected and,
 * unless IntentGuard rejects the result in add mode, sets RESULT_OK and finishes.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.core.AppEntry;
import app.core.AppListAdapter;
import app.core.AppRes;
import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;
import intents.IntentGuard;
import app.tasks.CallbackTask;
import app.tasks.TaskCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * アプリ選択画面
 */
public class GLAppChoiceActivity extends BaseActivity {

    private final ArrayList items = new ArrayList(100);
    /**
     * Package names being edited, seeded from datas and returned as ret.
     */
    private final HashSet selected = new HashSet();

    private boolean removeMode;

    private ListView listView;
    private ProgressBar progressBar;
    private Button okButton;

    @Override
    protected int getLayoutId() {
        return LayoutRes.appChoice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        removeMode = (intent != null) && intent.getBooleanExtra("rem", false);

        final String[] datas;

        // Cleared first so the set holds only the names from this intent.
        selected.clear();

        if(intent != null && (datas = intent.getStringArrayExtra("datas")) != null) {
            // Reserves room in items for the names passed in.
            items.ensureCapacity(datas.length);
            selected.addAll(Arrays.asList(datas));
        }

        listView = findViewById(IdRes.list);
        progressBar = findViewById(IdRes.progress);
        okButton = findViewById(IdRes.ok);

        CoreUtils.setVisible(listView, false);
        CoreUtils.setVisible(progressBar, true);

        this.findViewById(IdRes.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GLAppChoiceActivity.this.finish();
            }
        });
        okButton.setText(removeMode ? AppRes.remove : AppRes.add);
        this.loadApps();
    }

    private void loadApps() {
        // The list is hidden and its adapter cleared while the spinner shows during the background
        // load.
        listView.setVisibility(View.INVISIBLE);
        CoreUtils.setVisible(progressBar, true);
        listView.setAdapter(null);
        // execute() queues the task on AsyncTask's default serial executor.
        new CallbackTask(new TaskCallbacks() {
            @Override
            public void runInBackground() {
                if(removeMode)
                    app.appLister.listSelected(items, selected);
                else
                    app.appLister.listChoices(items, GLAppChoiceActivity.this.getActivity(), selected, null);
            }

            @Override
            public void onFinish() {
                // The task can finish after the screen is gone, and in that case the views are
                // left alone.
                if(GLAppChoiceActivity.this.isDead()) return;

                listView.setAdapter(new AppListAdapter(GLAppChoiceActivity.this.getActivity(), items, removeMode ? 2 : 1, null));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final AppEntry item = (AppEntry) parent.getItemAtPosition(position);
                        if(item != null) {
                            final CheckBox ckb = view.findViewById(IdRes.check);
                            item.checked = !ckb.isChecked();
                            ckb.setChecked(item.checked);
                        }
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if(removeMode) {
                            for (Object item_ : items) {
                                AppEntry it = (AppEntry) item_;
                                if (it.checked) selected.remove(it.packageName);
                            }
                        }
                        else {
                            for (Object item_ : items) {
                                AppEntry it = (AppEntry) item_;
                                if (it.checked) selected.add(it.packageName);
                            }
                        }
                        // The result holds the whole selected set, including names that were
                        // passed in but never listed or checked.
                        final Intent ret = new Intent().putExtra("ret", (String[]) selected.toArray(new String[]{}));
                        // In add mode a rejected intent shows a long toast and keeps the screen
                        // open, with selected already updated. Remove mode always returns a
                        // result.
                        if(!removeMode && IntentGuard.rejects(ret)) {
                            app.showLongToast(AppRes.selectionRejected);
                        }
                        else {
                            GLAppChoiceActivity.this.setResult(RESULT_OK, ret);
                            GLAppChoiceActivity.this.finish();
                        }
                    }
                });
                CoreUtils.setVisible(listView, true);
                CoreUtils.setVisible(progressBar, false);
            }
        }).execute();

    }
}
