/*
 * Screen that guides the user through battery-optimization exclusion and device-specific settings
 * pages. onCreate fills a table with a battery row (only while the app is not excluded), a
 * settings tutorial row, and one row for each resolvable intent from OptimizeIntents. bindAction
 * makes each row blink until its hash is recorded in glOptTap, and on tap it opens the row's
 * Intent or dialog. onWindowFocusChanged checks the exclusion again when the user returns and
 * hides the battery row once it is granted. The close button clears glOpt and finishes.
 */
package elsaren.global.screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.core.AppRes;
import app.core.BaseApplication;
import app.core.CoreUtils;
import app.core.DeviceBrands;
import app.core.DeviceInfo;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.OptimizeIntents;

import elsaren.global.DefensiveURLSpan;

import app.dialog.BaseDialog;
import dialog.BatteryDialog;
import app.dialog.SettingsDialog;

/** 制限回避設定の説明 */
@SuppressLint("BatteryLife")
public class OptimizeActivity extends BaseActivity {

	/** スクロールするか */
	private boolean scrollable = false;
	/** 省電力除外設定が可能か */
	private boolean isAllowed = false;

	View batteryRow;
	/** 省電力除外設定チュートリアル */
	public final BatteryDialog batteryTip = new BatteryDialog();
	/** 制限回避設定チュートリアル */
	public final SettingsDialog settingsTip = new SettingsDialog();






	/** 省電力制限の監視はされていない */
	public static boolean isIgnoringBattery(BaseApplication app) {
		// Any failure, including a null PowerManager, is logged and reported as already excluded,
		// so neither the battery row nor the tutorial appears.
		try {
			final PowerManager pm = app.getSystemService(PowerManager.class);
			return pm.isIgnoringBatteryOptimizations(app.getPackageName());
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
		// 例外時は除外済みとみなす
		return true;
	}

	/** 省電力制限を除外リクエスト */
	public static void requestIgnoreBattery(BaseActivity activity) {
		// Tries the per-package request screen first, then falls back to the general exclusion
		// list, and shows a toast if neither can be started.
		try {
			final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			intent.setData(Uri.parse("package:" + activity.getPackageName()));
			activity.startActivity(intent);

		} catch (Exception ex) {
			try {
				activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));

			} catch (Exception ex2) {
				activity.app.showLongToast(AppRes.batterySettingsFailed);
			}
		}
	}

	/**
	 * On failure it logs, shows a toast and falls back to the system settings root; if that also
	 * fails, it only logs.
	 */
	private void startIntentSafely(Intent intent) {
		try {
			startActivity(intent);
		} catch (Exception ex) {
			CoreUtils.logException(ex);
			app.showLongToast(AppRes.settingsOpenFailed);
			try {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} catch (Exception ex2) {
				CoreUtils.logException(ex2);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityOptimize;
	}

	@Override
	protected void onAfterResume() {
		super.onAfterResume();
	}

	/**
	 * A row with a null hash, such as the battery row, blinks on every visit and keeps blinking
	 * after a tap, because only non-null hashes are recorded and cleared.
	 */
	void bindAction(View row, Object value, Integer hash) {
		// 未動作なら点滅
		if (hash == null || !!!app.getConfig().glOptTap.contains(hash)) {
			// Fades from 0 to 1 over 1000 ms and reverses forever, which gives a 2 s blink cycle.
			final Animation anime = new AlphaAnimation(0, 1);
			anime.setDuration(1000);
			anime.setStartOffset(0);
			anime.setRepeatMode(Animation.REVERSE);
			anime.setRepeatCount(Animation.INFINITE);
			row.startAnimation(anime);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hash != null) {
					app.getConfig().glOptTap.add(hash);
					v.clearAnimation();
				}
				// The value may be an Intent or a BaseDialog; any other type only records the tap.
				if (value instanceof Intent) {
					startIntentSafely((Intent) value);
				}
				if (value instanceof BaseDialog) {
					((BaseDialog) value).showIn(getActivity());
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While the permission explanation is shown, back scrolls to the close button over 1000 ms
		// instead of leaving.
		if (scrollable) {
			final ScrollView sc = findViewById(IdRes.scrollView);
			CoreUtils.smoothScrollToView(sc, findViewById(IdRes.closeButton), 1000L);

		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		lockOrientation();

		setTitle(AppRes.optimizeTitle);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setIcon(app.getAppTarget().getAppInfo().icon);
			actionBar.setTitle(AppRes.optimizeTitle);
		}

		// scrollable also decides whether the permission note and detail views are visible.
		scrollable = app.hasPermission();
		isAllowed = DeviceBrands.isOptimizeBrand(app);

		final TextView modelText = findViewById(IdRes.modelText);
		modelText.setText(CoreUtils.formatString(
				"%s %s",
				DeviceInfo.getManufacturer(),
				DeviceInfo.getModel())
		);
		regBooleanPref(findViewById(IdRes.prefCheck));
		CoreUtils.setVisible(findViewById(IdRes.permissionNote), scrollable);

		CoreUtils.setVisible(findViewById(IdRes.permissionDetail), scrollable);

		// 設定解除リンク
		final TableLayout table = findViewById(IdRes.linkTable);
		table.removeAllViews();
		final PackageManager pm = getPackageManager();

		final boolean battery = isIgnoringBattery(app);
		// 対象機種で未除外ならチュートリアル表示
		if (isAllowed && !battery) {
			batteryTip.showIn(getActivity());
		}
		if (!battery) {
			batteryRow = getInflater().inflate(LayoutRes.optimizeRow, table, false);
			((TextView) batteryRow.findViewById(IdRes.rowText)).setText(AppRes.batteryRowLabel);
			table.addView(batteryRow);
			bindAction(batteryRow, batteryTip, null);
		}

		final View seed = getInflater().inflate(LayoutRes.optimizeRow, table, false);
		((TextView) seed.findViewById(IdRes.rowText)).setText(AppRes.settingsRowLabel);
		table.addView(seed);
		bindAction(seed, settingsTip, DeviceBrands.SEED);

		// 除外リンク追加
		for (Intent intent : OptimizeIntents.getIntents()) {
			if (DeviceBrands.canResolve(pm, intent)) {
				final View row = getInflater().inflate(LayoutRes.optimizeRow, table, false);
				((TextView) row.findViewById(IdRes.rowText)).setText(
						intent.getComponent() == null
						? "setting"
						: intent.getComponent().getClassName()
				);
				table.addView(row);
				bindAction(row, intent, DeviceBrands.componentHash(intent));
			}
		}

		findViewById(IdRes.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.getConfig().glOpt = false;
				finish();
			}
		});

		CoreUtils.clickAll(findViewById(IdRes.linkText), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof TextView) {
					DefensiveURLSpan.wrapLinks((TextView) v);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Stops any toast sequence from the helper when the user leaves the screen.
		app.getToastHelper().stop();
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus comes back when the opened settings screen closes. Once exclusion is granted, the
		// row stops blinking, is hidden and is dropped, so later focus changes skip the check.
		if (hasFocus && batteryRow != null) {
			final boolean battery = isIgnoringBattery(app);
			if (CoreUtils.isVisible(batteryRow)) {
				if (battery) {
					batteryRow.clearAnimation();
					CoreUtils.setVisible(batteryRow, false);
					batteryRow = null;
				}
			}
		}
	}
}
