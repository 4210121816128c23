/*
 * Plain screen for the jdbg layout that adds nothing at creation and unregisters itself from the
 * app cache when destroyed.
 */
package elsaren.global.screen;

import android.os.Bundle;

import app.core.LayoutRes;

public class JDBGActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy(){
        app.getCache().unregister(getActivity());
        super.onDestroy();
    }

    @Override
    protected int getLayoutId(){
        return LayoutRes.jdbgLayout;
    }
}
