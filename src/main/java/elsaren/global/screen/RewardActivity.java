/*
 * Rewarded-ad screen. startReward stores the callback on app.adManager.listener and launches this
 * activity from the application context; createAdController supplies the loader that AdActivity
 * drives.
 */
package elsaren.global.screen;

import android.content.Intent;

import app.core.BaseApplication;

import elsaren.global.ads.RewardedAdController;
import elsaren.global.ads.AdCallback;
import elsaren.global.ads.BaseAdLoader;

/** リワード広告を表示するアクティビティ */
public class RewardActivity
extends AdActivity {

	public static void startReward(BaseApplication app, AdCallback callback) {
		// A new call replaces any callback still stored from an earlier one.
		app.adManager.listener = callback;
		final Intent intent = new Intent(app, RewardActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		app.startActivity(intent);
	}

	@Override
	BaseAdLoader createAdController() {
		final BaseAdLoader ret = new RewardedAdController(this);
		ret.attachNext(app);
		return ret;
	}
}
