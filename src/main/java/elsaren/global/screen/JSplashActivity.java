/*
 * Splash screen that fades in its logo and container children, stays up at least three seconds
 * after it first gains focus, may show an ad through app.adsBridge, and then finishes. Three paths
 * can run the shared task: the first window focus, load-state callbacks from the bridge, and a
 * delayed post when no ad is ready. The task reposts itself until the minimum time has passed and
 * acts only once. proceed sends the broadcast passed in the starting intent, runs and clears the
 * bridge's listeners, and disables the bridge. The config's alcool timestamp is reset or stamped
 * around creation, resume, pause and ad display.
 */
package elsaren.global.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.IdRes;
import app.core.LayoutRes;

import elsaren.global.ads.AdDisplayHelper;

import callbacks.RunCallback;

public class JSplashActivity extends BaseActivity{

    /**
     * Broadcast intent taken from the "br" extra; it is sent at most once and then cleared.
     */
    private Intent br;
    private long splashStartTime;
    /**
     * Guards the first-focus setup so later focus changes do not repeat it.
     */
    private boolean once=true;

    /**
     * Set when the bridge reports load state 2, so the task takes the ad branch even if hasAd is
     * false at that moment.
     */
    boolean forceWait =false;
    RunCallback task=new RunCallback() {
        final long minSplashMillis=3000;

        // Ensures the proceed-or-show decision happens once, even though the task can run from
        // several paths.
        boolean first=true;

        @Override
        protected void onRun(){
            // Remaining wait: if the splash started 1200 ms ago, gap is 1800 and the task reposts
            // itself for 1800 ms; at 3000 ms or more it acts.
            long gap = minSplashMillis - (System.currentTimeMillis()- splashStartTime); // 表示時間を3秒以上に
            if(0>= gap){
                if(first) {
                    first = false;
                    final boolean alert= forceWait || app.adsBridge.hasAd();
                    if (!alert){
                        proceed();
                    }
                    else{
                        // alcool is zeroed before the ad is shown and stamped with the current
                        // time after either branch.
                        app.getConfig().alcool= 0;
                        app.adsBridge.show(getActivity(), new RunCallback(){
                            @Override
                            protected void onRun(){
                                proceed();
                            }
                        });
                    }
                    app.getConfig().alcool= System.currentTimeMillis();
                }
            }
            else{
                app.mainHandler.postDelayed(this, gap);
            }
        }
    };


    @Override
    protected void onAfterResume(){
        super.onAfterResume();
        // Resuming stamps alcool and re-enables the bridge, which onPause and proceed disable.
        app.getConfig().alcool= System.currentTimeMillis();
        app.adsBridge.enabled=true;
    }

    /**
     * Builds a deferred reveal of the container child at index, fading it in over one second. It
     * does nothing if the activity is dead or the child is missing or already shown.
     */
    Runnable show(final int index){
        return new Runnable() {
            @Override
            public void run(){
                if(isDead()){
                    return;
                }
                final ViewGroup v=findViewById(IdRes.splashContainer);
                final View c=v.getChildAt(index);
                if(c!=null && c.getVisibility()== View.INVISIBLE){
                    c.setVisibility(View.VISIBLE);
                    c.animate().setDuration(1000).alpha(1f).start();
                }
            }
        };
    }

    /**
     * Order: send the broadcast, run and clear the listeners, disable the bridge, then finish with
     * a fade-out.
     */
    void proceed(){
        if(br!=null){
            sendBroadcast(br);
            br=null;
        }
        for(final RunCallback r:app.adsBridge.listeners){
            r.run();
        }
        app.adsBridge.listeners.clear();
        app.adsBridge.enabled=false;
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        app.adsBridge.enabled=true;

        lockOrientation();
        splashStartTime = System.currentTimeMillis();

        final Intent intent= getIntent();
        if(intent!=null){
            br=intent.getParcelableExtra("br");
        }

        // Children start invisible and transparent so the reveal calls can fade them in.
        final ViewGroup c=findViewById(IdRes.splashContainer);
        for(int a=0;a<c.getChildCount();a++){
            final View v= c.getChildAt(a);
            v.setVisibility(View.INVISIBLE);
            v.setAlpha(0f);
        }

        app.getConfig().alcool= 0;
        app.adsBridge.addListener(new AdDisplayHelper.AdListener(){
            @Override
            public void onLoadState(final int state){
                if(isDead()){
                    return;
                }
                Runnable onComplete=new Runnable() {
                    @Override
                    public void run(){
                        // A negative state and state 2 both run the task, and state 2 also forces
                        // the ad branch; other states only reveal children up to their index.
                        if(state<0){
                            task.run();
                        }
                        else if(state==2){
                            forceWait=true;
                            task.run();
                        }
                    }
                };
                // Reveals children 0..state; the completion runs after the first newly animated child
                // ends, or immediately if none were hidden.
                for(int b=0;b<=state;++b){
                    final View v= c.getChildAt(b);
                    if(v!=null && v.getVisibility()== View.INVISIBLE){
                        v.setVisibility(View.VISIBLE);
                        v.animate()
                                .setDuration(1000)
                                .alpha(1f)
                                .withEndAction(onComplete)
                                .start();
                        onComplete=null;
                    }
                }
                if(onComplete!=null){
                    onComplete.run();
                }
            }
        });

        // アプリの名前
        final TextView appTitle= findViewById(IdRes.titleView);
        // The title and icon are looked up by resource name in this package at runtime.
        appTitle.setText(getResources().getIdentifier("app_name", "string", getPackageName()));
        ((TextView)findViewById(IdRes.versionView)).setText(app.getVersionName());
        ((ImageView)findViewById(IdRes.iconView)).setImageResource(getResources().getIdentifier("ic_launcher", "drawable", getPackageName()));
        // Hidden here and faded in over two seconds on first focus.
        findViewById(IdRes.splashLogo).setAlpha(0f);
    }

    @Override
    protected void onPause(){
        app.getConfig().alcool= System.currentTimeMillis();
        super.onPause();
        app.adsBridge.enabled=false;
    }

    @Override
    public void onBackPressed(){
        // 何もしない
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus && once){
            once=false;

            findViewById(IdRes.splashLogo).animate().setDuration(2000).alpha(1f).start();

            // The minimum display time is counted from the first focus, not from onCreate.
            splashStartTime = System.currentTimeMillis();
            // With an ad ready, all three children show at once and the task runs now, reposting
            // until three seconds pass. Otherwise the children appear at 0, 2 and 4 seconds and
            // the task is posted for 8000 ms.
            if(app.adsBridge.hasAd()){
                show(0).run();
                show(1).run();
                show(2).run();
                task.run();
            }
            else{
                app.mainHandler.postDelayed(task, 10000-2000);
                show(0).run();
                app.mainHandler.postDelayed(show(1), 2000);
                app.mainHandler.postDelayed(show(2), 4000);
            }

        }
    }

    @Override
    protected int getLayoutId(){
        return LayoutRes.splashLayout;
    }
}
