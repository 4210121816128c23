/*
 * Lets the user pick a UI language from LocaleUtils.SUPPORTED_LANGUAGES or go back to the default,
 * saving the choice through the application and restarting the activity. The list and AlertDialog
 * are rebuilt when the cached dialog is missing or its owner activity is not the current one. Each
 * time the dialog is created, the row matching the saved locale is selected.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.BaseApplication;
import app.core.LocaleUtils;

import java.util.Locale;

import elsaren.global.screen.BaseActivity;

public class LanguageDialog extends BaseDialog
{
	private AlertDialog dialog;
	private ListView listView;

	private BaseApplication app;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if(this.dialog == null || this.dialog.getOwnerActivity() != getActivity())
		{
			final BaseActivity activity = (BaseActivity) getActivity();
			// app is kept in a field because the selection loop after the build block also needs
			// it.
			app = (BaseApplication) activity.getApplication();

			listView = new ListView(activity);

			final int length = LocaleUtils.SUPPORTED_LANGUAGES.length;
			String[] texts = new String[length];
			for(int k = 0; k < length; k++)
			{
				Locale loc = LocaleUtils.parseLocale(LocaleUtils.SUPPORTED_LANGUAGES[k]);
				// Each row is the code, " : ", and the parsed locale's display name written in
				// that same locale.
				texts[k] = LocaleUtils.SUPPORTED_LANGUAGES[k] + " : " + loc.getDisplayName(loc);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, texts);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The position indexes SUPPORTED_LANGUAGES directly, because texts was built
					// in the same order.
					String loc = LocaleUtils.SUPPORTED_LANGUAGES[position];
					app.saveLocale(loc);
					activity.restartActivity();
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setPositiveButton("Default", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Saving null leaves no explicit locale, which is what Default stands for.
					app.saveLocale(null);
					dismiss();
					activity.restartActivity();
				}
			});

			builder.setNegativeButton(android.R.string.cancel, null);
			this.dialog = builder.create();
			this.dialog.setCancelable(true);
			this.dialog.setCanceledOnTouchOutside(true);
			this.dialog.setView(listView);
		}
		// When no code equals the saved value, null included, the selection is left unchanged.
		String locStr = LocaleUtils.readSavedLocale(app);
		for(int k = 0; k < LocaleUtils.SUPPORTED_LANGUAGES.length; k++)
		{
			if(LocaleUtils.SUPPORTED_LANGUAGES[k].equals(locStr))
			{
				listView.setSelection(k);
				break;
			}
		}
		return this.dialog;
	}

}
