/*
 * Counts app launches and keeps the day of the first one in Preferences, and once both pass their
 * thresholds shows a rating dialog on each launch. Rate and No, thanks set a flag that ends all
 * later counting and prompting, and Rate also opens the store listing. Later saves nothing, so the
 * dialog comes back on the next launch.
 */
package com.lanlabex.greenhatworld;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

/** Asks the user to rate the app once it has been launched often enough over enough days. */
public class AppRatingPrompt {

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Context context) {
		final Preferences prefs = Preferences.getInstance(context);
		if (prefs.getInt("RATE_DONT_SHOW") != 0) {
			return;
		}

		// The count is stored before the check, so it includes this launch.
		int launches = prefs.getInt("RATE_LAUNCHES") + 1;
		prefs.saveInt("RATE_LAUNCHES", launches);

		// Days since the epoch; 0: none recorded yet.
		int today = (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
		int firstDay = prefs.getInt("RATE_FIRST_DAY");
		if (firstDay == 0) {
			firstDay = today;
			prefs.saveInt("RATE_FIRST_DAY", today);
		}

		// With the first launch on epoch day 100, the seventh launch on day 103 prompts (7 >= 7, 3
		// >= 3), but one on day 102 does not.
		if (launches >= LAUNCHES_UNTIL_PROMPT && today - firstDay >= DAYS_UNTIL_PROMPT) {
			DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.saveInt("RATE_DONT_SHOW", 1);
					if (which == DialogInterface.BUTTON_POSITIVE) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
					}
				}
			};
			new AlertDialog.Builder(context)
			.setTitle("Rate Green Hat World")
			.setMessage("Enjoying Green Hat World? Please rate it.")
			.setPositiveButton("Rate", answer)
			.setNeutralButton("Later", null)
			.setNegativeButton("No, thanks", answer)
			.show();
		}
	}
}
