/*
 * Screen explaining the reward offer. Its watch button starts RewardActivity with a callback that
 * grants the trial and reports the outcome.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.core.IdRes;
import app.core.LayoutRes;
import app.core.AppRes;

import elsaren.global.ads.AdCallback;

/** 広告を見る説明 */
public class TrialActivity
extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityTrial;
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		final Button watch = (Button) findViewById(IdRes.watchButton);
		watch.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RewardActivity.startReward(app, new AdCallback() {
						// Holds the reward message when onError did not toast it at once; onLoaded
						// shows it before finishing.
						String pending;
						@Override
						public void onLoaded() {
							if (pending != null) {
								app.showLongToastText(pending);
							}
							finish();
						}
						@Override
						public void onError(String reason, int code, boolean internal) {
							// Every error path records the trial time, saves settings and sets the
							// result to -1 (RESULT_OK). The message is toasted immediately only
							// when internal is true.
							app.updateTryPurTime();
							savePrefs();
							setResult(-1);
							pending = app.getResString(AppRes.rewardMessage);
							if (internal) {
								app.showLongToastText(pending);
								pending = null;
							}
						}
					});
				}
			}
		);
	}
}
