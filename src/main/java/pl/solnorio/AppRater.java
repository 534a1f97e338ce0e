package pl.solnorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import pl.zenvitor.common.StringResourceIds;

/*
 * App Rating Lib.
 */
public class AppRater implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    /**
     * Key for storing: Date when app was initially launched.
     */
    protected static final String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";

    /**
     * Key for storing: Number of launches of app.
     */
    protected static final String PREF_LAUNCH_COUNT = "launch_count";

    /**
     * Key for storing: Flag if user already rated APP.
     */
    protected static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";

    /**
     * Key for storing: Flag if app has crashed.
     */
    protected static final String PREF_APP_CRASHED = "app_has_crashed";

    /**
     * Internal: Custom layout.
     */
    private AlertDialog.Builder customBuilder = null;
    /**
     * Internal: Custom click listener.
     */
    private DialogInterface.OnClickListener customClickListener;
    /**
     * Min. number of launches to wait before displaying prompt.
     */
    private long minLaunches = 0;
    /**
     * Min. number of days to wait before displaying prompt.
     */
    private long minDays = 0;
    /**
     * Multiplier used after the user pressed Dismiss. It scales both limits, e.g. minLaunches 5
     * and minDays 3 become 50 launches and 30 days.
     */
    private long neverClickedLaunches = 10;
    private String title;
    private String message;
    private String rateButtonText;
    private String laterButtonText;
    private String dismissButtonText;
    /**
     * Static, so it is shared by every instance. While it is true, the crash flag never suppresses
     * the prompt.
     */
    private static boolean showOnCrash = true;
    private final SharedPreferences prefs;
    private final Activity activity;

    public AppRater(Activity callerActivity) {
        this.activity = callerActivity;
        // All rating state lives in this private preferences file.
        prefs = activity.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
        this.title = activity.getString(StringResourceIds.rate_title);
        this.message = activity.getString(StringResourceIds.rate_message);
        this.rateButtonText = activity.getString(StringResourceIds.rate_rate);
        this.laterButtonText = activity.getString(StringResourceIds.rate_remindLater);
        this.dismissButtonText = activity.getString(StringResourceIds.rate_dismiss);
    }

    /**
     * Sets the minimum number of launches to wait before displaying prompt.
     */
    public AppRater setMinLaunches(long minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    /**
     * Sets the minimum number of days to wait before displaying prompt.
     */
    public AppRater setMinDays(long minDays) {
        this.minDays = minDays;
        return this;
    }

    /**
     * Call this to show rating dialog if user meets conditions off launches and days.
     */
    public boolean showRateIfNeeded() {
        Log.d("AppRater", "Init AppRate");
        boolean shown = false;

        // Dont show again or app crashed ?
        if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false) ||
                prefs.getBoolean(PREF_APP_CRASHED, false) && !showOnCrash) {
            // Returns before any counter is incremented, so launches after Rate are not counted.
            return shown;
        }

        // Increment launch counts
        SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0);
        // times_used is never reset, unlike launch_count, which Later, Dismiss and cancel reset to
        // 0. It is the total shown in the message.
        long timesUsed = prefs.getLong("times_used", 0);
        timesUsed++;
        editor.putLong("times_used", timesUsed);
        launch_count++;
        editor.putLong(PREF_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(PREF_DATE_FIRST_LAUNCH, 0);
        // 0 means no first-launch date is stored yet, so the current time becomes the start of the
        // waiting period.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PREF_DATE_FIRST_LAUNCH, date_firstLaunch);
        }

        // Check if user never clicked button. Then larger delays
        boolean neverClickedButton = prefs.getBoolean("never_clicked", false);
        boolean processMeetsCriterias = false;

        // && binds tighter than ||. After Dismiss the waits are multiplied by
        // neverClickedLaunches, otherwise by 1. Once the longer wait is met the flag is cleared,
        // so later prompts use factor 1 again.
        if (neverClickedButton && meetsConditions(launch_count, date_firstLaunch, neverClickedLaunches) ||
                !neverClickedButton && meetsConditions(launch_count, date_firstLaunch, 1)) {
            processMeetsCriterias = true;
            editor.putBoolean("never_clicked", false);
        }
        if (processMeetsCriterias) {

            // User did not yet rate it. This is the first try.
            shown = true;
            // Replaces the literal token "timesUsed". The field itself is overwritten, so a second
            // prompt from the same instance finds no token and keeps the first count.
            message = message.replace("timesUsed", Long.toString(timesUsed));

            if (customBuilder != null) {
                showCustomDialog(customBuilder);
            } else {
                showDefaultDialog();
            }
        }

        // Commit all changes
        editor.commit();
        return shown;
    }

    /**
     * Checks whether enough launches and days have passed, both scaled by the given factor.
     */
    private boolean meetsConditions(long launches, long date_firstLaunch, long constraint) {
        // With both limits at 0 the first call already qualifies, e.g. 1 launch >= 0 and now >=
        // first launch.
        return launches >= (minLaunches * constraint) &&
                System.currentTimeMillis() >= date_firstLaunch +
                        (minDays * constraint * DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Shows the default rating dialog.
     */
    private void showDefaultDialog() {
        Log.d("AppRater", "Create default dialog.");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).
                setTitle(title).
                setMessage(message).
                setPositiveButton(rateButtonText, this).
                setNegativeButton(dismissButtonText, this).
                setNeutralButton(laterButtonText, this).
                setOnCancelListener(this);
        builder.create().show();
    }

    /**
     * Shows custom rate dialog.
     */
    private void showCustomDialog(AlertDialog.Builder builder) {
        Log.d("AppRater", "Create custom dialog.");
        AlertDialog dlg = builder.create();
        dlg.show();
        // Labels are read after show() because the buttons exist only once the dialog is shown.
        // All three buttons must be defined in the builder.
        String pos = (String) dlg.getButton(DialogInterface.BUTTON_POSITIVE).getText();
        String neu = (String) dlg.getButton(DialogInterface.BUTTON_NEUTRAL).getText();
        String neg = (String) dlg.getButton(DialogInterface.BUTTON_NEGATIVE).getText();
        // Re-registers each button with this class so the stored flags are updated. The custom
        // listener is then called from onClick.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, pos, this);
        dlg.setButton(DialogInterface.BUTTON_NEUTRAL, neu, this);
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, neg, this);
        dlg.setOnCancelListener(this);
    }

    /**
     * Dialog onCancel callback. Resets date and launches.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        SharedPreferences.Editor editor = prefs.edit();
        // Cancelling behaves like Remind later: the launch count and the day count start over.
        editor.putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
        editor.putLong(PREF_LAUNCH_COUNT, 0L);
        editor.commit();
    }

    /**
     * Clicklistener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (which) {
            // Button Rate
            case DialogInterface.BUTTON_POSITIVE: {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + activity.getPackageName())));
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(activity, StringResourceIds.rate_no_play_store, Toast.LENGTH_SHORT).show();
                }
                // Set even when no store app opened, so the prompt never appears again.
                editor.putBoolean(PREF_DONT_SHOW_AGAIN, true);
                break;
            }
            // Button Dismiss
            case DialogInterface.BUTTON_NEGATIVE: {
                // Makes the next prompt wait neverClickedLaunches times longer.
                editor.putBoolean("never_clicked", true);
                editor.putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
                editor.putLong(PREF_LAUNCH_COUNT, 0L);
                break;
            }
            // Button Remind me later
            case DialogInterface.BUTTON_NEUTRAL: {
                editor.putLong(PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
                editor.putLong(PREF_LAUNCH_COUNT, 0L);
                break;
            }
        }
        editor.commit();
        dialog.dismiss();
        // Runs after the state is committed and the dialog is dismissed.
        if (customClickListener != null) {
            customClickListener.onClick(dialog, which);
        }
    }
}
