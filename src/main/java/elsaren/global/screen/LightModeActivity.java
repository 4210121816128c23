/*
 * Settings screen with one light-mode switch and a list of the registry's launchable apps that are
 * installed. The switch value is saved as 1 or 0 under "lightMode" in a DefaultUriCache. Each tap
 * writes the value and sends the elsaren.global.REFRESH broadcast.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppRegistry;
import app.core.AppRes;
import app.core.CoreUtils;
import app.core.IdRes;
import app.core.LayoutRes;

import app.uricache.DefaultUriCache;

import elsaren.global.view.ClickSwitch;

public class LightModeActivity extends BaseActivity{
    int lightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setTitle(AppRes.lightModeTitle);

        final DefaultUriCache store=new DefaultUriCache(this);
        // Any stored value other than 1 leaves the switch off.
        this.lightMode =store.readInt("lightMode");
        final ClickSwitch v=findViewById(IdRes.lightSwitch);
        v.setChecked(this.lightMode ==1);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // The value comes from the switch's checked state at click time, is written, and
                // then broadcast.
                lightMode = v.isChecked()?1:0;
                store.writeInt("lightMode", lightMode);
                sendBroadcast(new Intent("elsaren.global.REFRESH"));
            }
        });
        final ViewGroup list=findViewById(IdRes.itemContainer);
        final LayoutInflater inflater=getLayoutInflater();
        // Only installed targets get a row, showing their label and colorRes image.
        for(final AppRegistry.AppTarget t: AppRegistry.getLaunchableTargets()){
            if(t.isInstalled(this)){
                final View view=inflater.inflate(LayoutRes.lightModeItem, list, false);
                final TextView titleView=view.findViewById(IdRes.titleView);
                final ImageView iconView=view.findViewById(IdRes.iconView);
                titleView.setText(t.labelRes);
                iconView.setImageResource(t.colorRes);
                list.addView(view);
            }
        }
        // The view is shown while the container holds fewer than two children, counting any present
        // in the layout, that is, while no app besides this one is listed.
        CoreUtils.setVisible(findViewById(IdRes.noItemsView), list.getChildCount()<2);
    }

    @Override
    protected int getLayoutId(){
        return LayoutRes.lightModeLayout;
    }
}
