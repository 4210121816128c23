/*
 * Lets the user check apps and then adds them to, or removes them from, the config's apps set. The
 * rem extra picks the mode: remove mode lists the configured apps, and add mode lists the
 * installed ones. A CallbackTask fills items on the thread pool, and its onFinish installs the
 * adapter, the tap toggling and the OK handler, then swaps the spinner for the list. OK applies
 * each checked entry's package name to the set and closes the screen.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.AsyncTask;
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
import app.tasks.CallbackTask;
import app.tasks.TaskCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * アプリ選択画面
 */
public class AppSelectActivity extends BaseActivity {

    /**
     * Filled by the background task and read by the adapter and the OK handler. 100 is only the
     * initial capacity, not a limit.
     */
    private final List items = new ArrayList(100);

    private boolean removeMode;

    private ListView listView;
    private ProgressBar progressBar;
    private Button okButton;

    @Override
    protected int getLayoutId() {
        return LayoutRes.appSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = this.getIntent();
        // A missing intent or extra means add mode.
        removeMode = (intent != null) && intent.getBooleanExtra("rem", false);

        listView = findViewById(IdRes.list);
        progressBar = findViewById(IdRes.progress);
        okButton = findViewById(IdRes.ok);

        // The list stays hidden behind the spinner until the background load finishes.
        CoreUtils.setVisible(listView, false);
        CoreUtils.setVisible(progressBar, true);

        findViewById(IdRes.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSelectActivity.this.finish();
            }
        });
        okButton.setText(removeMode ? AppRes.remove : AppRes.add);
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting on
        // the default serial executor.
        new CallbackTask(taskCallbacks).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private final TaskCallbacks taskCallbacks = new TaskCallbacks() {
        @Override
        public void runInBackground() {
            if(removeMode)
                app.appLister.listConfigured(items);
            else
                app.appLister.listInstalled(items, AppSelectActivity.this);
        }

        @Override
        public void onFinish() {
            // Adapter mode 2 in remove mode, 1 otherwise.
            listView.setAdapter(new AppListAdapter(AppSelectActivity.this, items, removeMode ? 2 : 1, null));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a row flips its checkbox and keeps the entry's checked flag in step,
                    // so the OK handler can read the choices from items.
                    final AppEntry item = (AppEntry) parent.getItemAtPosition(position);
                    if(item != null) {
                        final CheckBox ckb = view.findViewById(IdRes.check);
                        item.checked = !ckb.isChecked();
                        ckb.setChecked(item.checked);
                    }
                }
            });
            // OK gets its handler only once the list has loaded.
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if(removeMode) {
                        for (Object item : items) {
                            AppEntry ai = (AppEntry) item;
                            // Changes go straight into the shared config set, and adding a name
                            // already present leaves the HashSet unchanged.
                            if (ai.checked) app.getConfig().apps.remove(ai.packageName);
                        }
                    }
                    else {
                        for (Object item : items) {
                            AppEntry ai = (AppEntry) item;
                            if (ai.checked) app.getConfig().apps.add(ai.packageName);
                        }
                    }

                    AppSelectActivity.this.finish();
                }
            });
            CoreUtils.setVisible(listView, true);
            CoreUtils.setVisible(progressBar, false);
        }
    };
}
