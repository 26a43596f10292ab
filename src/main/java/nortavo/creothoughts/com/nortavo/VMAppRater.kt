/*
 * Counts app launches in private shared preferences and, once the count reaches
 * LAUNCHES_UNTIL_PROMPT, shows a rating dialog on each later launch until the user picks "No,
 * thanks". The dialog's three buttons open the store through Utils.rateApp, do nothing, or set the
 * flag that makes every later call return at once. Only "No, thanks" stops the prompts.
 */
package nortavo.creothoughts.com.nortavo

import android.app.AlertDialog
import android.content.Context

/**
 * Counts the app's launches and, from the LAUNCHES_UNTIL_PROMPT-th on, asks for a store rating
 * until the user answers "No, thanks".
 */
object VMAppRater {
    private const val PREFS_NAME = "apprater"
    private const val LAUNCH_COUNT = "launch_count"
    private const val DONT_SHOW_AGAIN = "dontshowagain"
    private const val LAUNCHES_UNTIL_PROMPT = 3

    fun app_launched(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) return

        // The new count is saved before the dialog shows. With LAUNCHES_UNTIL_PROMPT 3, the first
        // two launches store 1 and 2, and the third stores 3 and prompts. After a decline,
        // launches are no longer counted because of the early return above.
        val launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1
        prefs.edit().putInt(LAUNCH_COUNT, launchCount).apply()

        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            val appName = context.getString(R.string.app_name)
            AlertDialog.Builder(context)
                    .setTitle("Rate $appName")
                    .setMessage("If you enjoy using $appName, please take a moment to rate it. Thanks for your support!")
                    .setPositiveButton("Rate $appName") { _, _ -> Utils.rateApp(context) }
                    .setNeutralButton("Remind me later", null)
                    .setNegativeButton("No, thanks") { _, _ -> prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply() }
                    .show()
        }
    }
}
