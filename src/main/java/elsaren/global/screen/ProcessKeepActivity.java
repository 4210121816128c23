/*
 * Does its base setup and then finishes inside onCreate, so it never stays on screen.
 */
package elsaren.global.screen;

import android.os.Bundle;

import base.SimpleActivity;

/** 起動してすぐ終了するダミー */
public class ProcessKeepActivity extends SimpleActivity {

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		finish();
	}
}
