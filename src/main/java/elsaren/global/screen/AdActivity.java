/*
 * Base for full-screen ad screens. onCreate hides the title, locks the orientation, builds the
 * loader from the subclass factory and marks the first resume as pending. The loader is resumed
 * and paused with the activity, preloaded on stop and destroyed on destroy. Back only leaves once
 * the loader reports that it has expired.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.Window;

import app.core.LayoutRes;
import app.core.CoreUtils;

import elsaren.global.ads.BaseAdLoader;

/** 広告表示用のアクティビティの基底 */
public abstract class AdActivity extends BaseActivity {

	BaseAdLoader adLoader;

	boolean resumePending;

	abstract BaseAdLoader createAdController();

	@Override
	protected void onAfterResume() {
		super.onAfterResume();
		if (adLoader != null) {
			adLoader.resumeAll();
		}
		// The first resume after onCreate only resets the loader. Any later resume that finds the
		// loader blocked asks it to show and then closes this screen.
		if (resumePending) {
			resumePending = false;
			if (adLoader != null) {
				adLoader.reset();
			}
		} else {
			if (adLoader != null && adLoader.isBlocked()) {
				adLoader.requestShow();
				finish();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the loader is null or has not yet expired.
		if (adLoader != null) {
			if (adLoader.isExpired()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		// The title feature must be requested before super.onCreate, because BaseActivity.onCreate
		// calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onCreate(b);
		lockOrientation();
		adLoader = createAdController();
		resumePending = true;
	}

	@Override
	protected void onDestroy() {
		CoreUtils.destroyQuietly(adLoader);
		adLoader = null;
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityAd;
	}

	@Override
	protected void onPause() {
		if (adLoader != null) {
			adLoader.pauseAll();
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		if (adLoader != null) {
			adLoader.preload();
		}
		super.onStop();
	}
}
