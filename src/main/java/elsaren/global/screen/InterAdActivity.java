/*
 * Full-screen host for an interstitial ad: launch stores the caller's callback on the app's ad
 * manager and starts this activity, whose controller is an InterstitialManager attached to the
 * app.
 */
package elsaren.global.screen;

import android.content.Intent;

import app.core.BaseApplication;

import elsaren.global.ads.AdCallback;
import elsaren.global.ads.BaseAdLoader;
import elsaren.global.ads.InterstitialManager;

public class InterAdActivity extends AdActivity{

    /**
     * Started from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void launch(BaseApplication app, AdCallback cb){
        app.adManager.listener=cb;
        final Intent intent=new Intent(app, InterAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        app.startActivity(intent);
    }

    @Override
    BaseAdLoader createAdController(){
        final BaseAdLoader interstitial=new InterstitialManager(this);
        interstitial.attachNext(app);
        return interstitial;
    }
}
