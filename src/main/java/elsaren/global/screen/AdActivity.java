package elsaren.global.screen;

import android.os.Bundle;
import android.view.Window;

import app.core.LayoutRes;
import app.core.CoreUtils;

import elsaren.global.ads.BaseAdLoader;

/** 広告表示用のアクティビティの基底 */
public abstract class AdActivity extends BaseActivity {

	BaseAdLoader adController2;

	boolean resumePending;

	abstract BaseAdLoader createAdController();

	@Override
	protected void onAfterResume() {
		super.onAfterResume();
		// The first resume after create only resets the loader; later resumes show the ad if
		// blocked and close this screen.
		if (adController2 != null) {
			adController2.resumeAll();
		}
		if (resumePending) {
			resumePending = false;
			if (adController2 != null) {
				adController2.reset();
			}
		} else {
			if (adController2 != null && adController2.isBlocked()) {
				adController2.requestShow();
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
		if (adController2 != null) {
			if (adController2.isExpired()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		// Must come before super.onCreate, which sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onCreate(b);
		lockOrientation();
		adController2 = createAdController();
		// Marks the first onAfterResume so it resets instead of showing.
		resumePending = true;
	}

	@Override
	protected void onDestroy() {
		CoreUtils.destroyQuietly(adController2);
		adController2 = null;
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityAd;
	}

	@Override
	protected void onPause() {
		if (adController2 != null) {
			adController2.pauseAll();
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		if (adController2 != null) {
			// Preloads the next ad while hidden, before the stop completes.
			adController2.preload();
		}
		super.onStop();
	}
}
