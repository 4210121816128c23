/*
 * Lists the cached purchase items one per line in the title view, and clears the config's inReal
 * flag and saves preferences every time the screen resumes.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.widget.TextView;

import app.core.IdRes;
import app.core.LayoutRes;

import java.util.Iterator;

public class InCancelActivity extends BaseActivity{

    @Override
    protected void onAfterResume(){
        super.onAfterResume();
        app.getConfig().inReal=false;
        savePrefs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        final StringBuffer sb=new StringBuffer();
        // Each item's string form is followed by a newline, so the text ends with one.
        final Iterator<?> iterator=app.getCache().purchases.getItems().iterator();
        while(iterator.hasNext()){
            sb.append(iterator.next()).append('\n');
        }
        ((TextView)findViewById(IdRes.titleView)).setText(sb);

    }

    @Override
    protected int getLayoutId(){
        return LayoutRes.inCancelLayout;
    }
}
