/*
 * Common activity base. onCreate reads the pkg extra, loads settings, sets the layout from
 * getLayoutId, sets up edge-to-edge on API 35 and later, and creates and loads the inline ad
 * controller. The paused flag is set in onPause, onSaveInstanceState and onStop, and it is cleared
 * only by initRunnable, which is posted from onPostResume. initRunnable runs queued tasks, resumes
 * ads, handles the current intent, sends a broadcast and then calls onAfterResume, so subclasses
 * reach that hook only after all of this setup. Settings are loaded and saved through app, keyed
 * by getPkg.
 */
package elsaren.global.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.core.BaseApplication;
import app.core.CoreUtils;
import app.core.LocaleContextWrapper;

import broadcast.BroadcastData;

import base.CoreActivity;

import app.dialog.BaseDialog;

import app.ui.SystemBarsView;

import util.BoolPref;

import elsaren.global.ads.BaseAd;
import elsaren.global.ads.BaseInlineAdController;

/**
 * 機能を制限し必要なメソッドのみ定義し、アプリ内で統一されるようにしたアクティビティ。
 */
public abstract class BaseActivity
	extends CoreActivity
{


	/**
	 * This layout is passed to setContentView in onCreate; returning 0 skips setContentView, and
	 * with it the edge-to-edge setup, which needs a content child.
	 */
	protected abstract int getLayoutId();

	private LayoutInflater inflater;
	/** アプリインスタンスのコピー */
	protected BaseApplication app;
	/** 外部から渡される固有名 */
	private String pkg;

	/** キャッシュ */
	private View insetTarget;

	/**
	 * Starts true, so tasks given to runWhenResumed before the first resume are queued rather than
	 * run at once.
	 */
	private boolean paused = true;

	private final java.util.ArrayList<Runnable> pendingTasks = new java.util.ArrayList<Runnable>();

	/**
	 * The order here puts settings and queued tasks before ads, intent handling and the
	 * onAfterResume hook, so the hook sees a fully resumed screen.
	 */
	private final Runnable initRunnable = new Runnable() {

		@Override
		public void run() {
			paused = false;

			loadPrefs();

			if (fileObserver != null) {
				fileObserver.startWatching();
			}

			// Taking from the head runs the tasks in the order they were added. A task that calls
			// runWhenResumed from here runs at once, because paused is already false.
			while (pendingTasks.size() > 0) {
				pendingTasks.remove(0).run();
			}
			if (adController != null) {
				adController.resumeAds();
			}
			app.adManager.onCreate(BaseActivity.this);
			updateAdState();

			handleIntent(getIntent());

			// Sent on each resume with the hash of the concrete class name; onPause sends the same
			// hash with 2 in place of 1.
			sendBroadcast(BroadcastData.build(
					1,
					getClass().getName().hashCode()
			));

			onAfterResume();
		}
	};

	/**
	 * Picks the content child with margin layout params; if several qualify, the last one wins. It
	 * then lets the window draw behind transparent bars, adds a SystemBarsView to paint them and
	 * installs applyInsets on the content view. If no such child exists, it logs and returns
	 * without changing anything.
	 */
	private void setupEdgeToEdge() {
		final Window w       = getWindow();
		final ViewGroup decor = findViewById(android.R.id.content);
		for (int i = 0; decor != null && i < decor.getChildCount(); i++) {
			final View child = decor.getChildAt(i);
			if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				insetTarget = child;
			}
		}

		final ViewGroup target = (ViewGroup) insetTarget;
		if (w == null || decor == null || target == null) {
			CoreUtils.logMessage("inset root view not found");
			return;
		}

		// edge to edge有効
		WindowCompat.setDecorFitsSystemWindows(w, false);
		// バーを透明にする
		w.setStatusBarColor(Color.TRANSPARENT);
		w.setNavigationBarColor(Color.TRANSPARENT);
		w.setStatusBarContrastEnforced(false);
		w.setNavigationBarContrastEnforced(false);
		// 背景着色
		final SystemBarsView sysBar = new SystemBarsView(this);
		decor.addView(sysBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// インセット更新
		final androidx.core.view.OnApplyWindowInsetsListener listener =
			(v, insets) -> applyInsets(target, sysBar, v, insets);
		// コールバック設定
		ViewCompat.setOnApplyWindowInsetsListener(decor, listener);
	}

	/**
	 * Sets the target's margins to the combined system-bar, cutout and IME insets, so content
	 * stays clear of the bars and the keyboard; the bar view paints only the bar and cutout areas.
	 * For example, a 48px status bar, a 96px navigation bar and an 800px open keyboard give a top
	 * margin of 48 and a bottom margin of 800.
	 */
	private static androidx.core.view.WindowInsetsCompat applyInsets(
		ViewGroup target,
		SystemBarsView sysBar,
		View v,
		androidx.core.view.WindowInsetsCompat insets
	) {
		// システム領域をコンテンツから除外
		final ViewGroup.LayoutParams ll = target.getLayoutParams();
		if (ll instanceof ViewGroup.MarginLayoutParams) {
			final Insets in = insets.getInsets(
				androidx.core.view.WindowInsetsCompat.Type.systemBars()
				|	androidx.core.view.WindowInsetsCompat.Type.displayCutout()
				|	androidx.core.view.WindowInsetsCompat.Type.ime()
			);
			final ViewGroup.MarginLayoutParams mml =
				(ViewGroup.MarginLayoutParams) ll;
			mml.setMargins(in.left, in.top, in.right, in.bottom);
			target.setLayoutParams(mml);
		}
		// システム領域の背景を着色
		sysBar.bars.setInsets(insets.getInsets(
			androidx.core.view.WindowInsetsCompat.Type.systemBars()
			|	androidx.core.view.WindowInsetsCompat.Type.displayCutout()
		));
		sysBar.invalidate();
		return androidx.core.view.WindowInsetsCompat.CONSUMED; // インセット自動配布を止める
	}

	public BaseActivity getActivity() {
		return this;
	}

	public boolean isLocked() {
		return false;
	}

	public void onStateChanged(boolean on) {}
	public void onReady() {}

	public void onEventReceived(BaseDialog caller, String event) {}

	public void onAdResult(BaseAd ad, boolean result, boolean reload) {}
	protected void onAfterResume() {}

	/** チェックボックスを設定値に連動させる */
	public final void bindBooleanPref(View view, BoolPref ref) {
		final CompoundButton cb = (CompoundButton) view;
		cb.setOnClickListener(null);
		cb.setChecked(app.viewFlags.readViewFlag(cb));
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.viewFlags.writeViewFlag(cb, cb.isChecked());
				savePrefs();
			}
		});
	}

	/** 保存データ反映 */
	public void loadPrefs() {
		// Called from onCreate and again on every resume by initRunnable.
		app.storeValue(getPkg());
	}

	/** アクティビティを生成し直す。 */
	public final void restartActivity() {
		final Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);

		startActivity(intent);
	}

	/** 永続化 */
	public void savePrefs() {
		app.removeValue(getPkg());
	}

	/** 画面回転情報を得る */
	public final int getOrientation() {
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90: {
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			case Surface.ROTATION_180: {
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			}
			case Surface.ROTATION_270: {
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}
			default: {
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
	}

	/** resume後実行されるタスクの分岐 */
	public void runWhenResumed(Runnable run) {
		if (isPaused()) {
			pendingTasks.add(run);
		} else {
			run.run();
		}
	}




	@Override
	protected void attachBaseContext(Context base) {
		// Wraps the base context with the saved locale, so this activity's resources resolve in
		// that locale.
		super.attachBaseContext(LocaleContextWrapper.wrapWithSavedLocale(base));
	}
















	public BaseInlineAdController adController;
	/**
	 * Passes app.isBillingEnabled to the inline ad controller. initRunnable calls this after
	 * resuming ads, and it does nothing when no controller was created.
	 */
	public void updateAdState()
	{
		if (adController != null) {
			adController.onVisibilityChanged(
				app.isBillingEnabled()
			);
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		app = getAppInstance();
		inflater = LayoutInflater.from(this);
		// The optional pkg extra is the key for saved data; when it is non-empty, the title
		// becomes "#" followed by the value.
		pkg = getIntent().getStringExtra("pkg");
		if (!TextUtils.isEmpty(getPkg())) {
			setTitle("#" + CoreUtils.nullToEmpty(getPkg()));
		}
		loadPrefs();
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}

		// Must follow setContentView, because the setup searches the content view's children.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			setupEdgeToEdge();
		}

		app.adManager.prepare();
		adController = app.adManager.createAd(this);
		if (adController != null) {
			adController.load();
		}
	}

	@Override
	protected void onDestroy() {
		CoreUtils.destroyQuietly(adController);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private FileObserver fileObserver;
	@Override
	protected void onPause() {
		// Set first, so tasks posted from here on are queued. Settings are saved on every pause.
		paused = true;
		savePrefs();
		if (fileObserver != null) {
			fileObserver.stopWatching();
		}
		if (adController != null) {
			adController.pauseAds();
		}
		super.onPause();
		sendBroadcast(BroadcastData.build(2, getClass().getName().hashCode()));
	}

	@Override
	protected final void onPostResume() {
		super.onPostResume();
		runOnUiThread(initRunnable);
	}

	@Override
	protected final void onResume() {
		// An exception from the superclass resume is logged and not rethrown.
		try {
			super.onResume();
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}
	@Override
	protected final void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// From the moment state is saved, later runWhenResumed calls are queued until the next
		// resume.
		paused = true;
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	@Override
	protected void onStop() {
		paused = true;
		super.onStop();
	}

	protected void handleIntent(Intent intent) {}
	/** 保存データ用の固有値問い合わせ */
	public String getPkg() {
		return pkg;
	}



	/** チェックボックスを設定値に連動させる */
	public final void regBooleanPref(View view) {
		// Passes a null BoolPref; bindBooleanPref keys the state on the view alone.
		bindBooleanPref(view, null);
	}

	/** 再読み込み */
	public final void reloadBooleanPref(View view) {
		final CompoundButton cb = (CompoundButton) view;
		cb.setChecked(app.viewFlags.readViewFlag(cb));
	}

	public final void lockOrientation() {
		setRequestedOrientation(getOrientation());
	}

	public final BaseApplication getAppInstance() {
		return (BaseApplication) getApplication();
	}

	public View inflateView(int res) {
		return inflater.inflate(res, null);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/** 終了中か破棄済み */
	public final boolean isDead() {
		// True as soon as finish has been called, not only after destruction.
		return isFinishing() || isDestroyed();
	}

	/** 中断中 */
	public final boolean isPaused() {
		return paused;
	}
}
