/*
 * Intermediate screen for users who already have purchases. It lists the owned SKUs sorted by
 * name, shows an empty message when there are none, and offers dismiss or continue to
 * JSubsActivity. It unregisters from the app cache when destroyed.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class JSubsBeforeActivity extends BaseActivity{

    final Runnable refreshTask=new Runnable(){
        @Override
        public void run(){

        }
    };

    @Override
    public void onReady(){
        super.onReady();
        runOnUiThread(refreshTask);
    }

    @Override
    protected void onAfterResume(){
        super.onAfterResume();
        runOnUiThread(refreshTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        findViewById(IdRes.dismissButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        findViewById(IdRes.continueButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // This screen finishes after starting the subscription screen, so going back from
                // there does not return here.
                startActivity(new Intent(getActivity(), JSubsActivity.class));
                finish();
            }
        });

        final ViewGroup list=findViewById(IdRes.listContainer);
        final LayoutInflater inflater=LayoutInflater.from(list.getContext());

        // Cleared so only the rows built below remain and repeated creation adds no duplicates.
        list.removeAllViews();

        final ArrayList<String> names=new ArrayList<>();
        final Set<String> items=app.getCache().purchases.getOwnedSkus();
        final Iterator<String> iterator=items.iterator();
        while(iterator.hasNext()){
            names.add(iterator.next());
        }
        // Sorted by name so rows appear in a stable order regardless of the set's iteration order.
        Collections.sort(names);
        for(String sku: names){
            final TextView row=(TextView)inflater.inflate(android.R.layout.simple_list_item_1, list, false);
            row.setText(sku);
            list.addView(row);
        }
        // The empty message shows only when the owned set has no entries.
        CoreUtils.setVisible(findViewById(IdRes.emptyMessageView), items.size()<=0);
    }

    @Override
    protected void onDestroy(){
        app.getCache().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId(){
        return LayoutRes.subsBeforeLayout;
    }


}
