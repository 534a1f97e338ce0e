/*
 * Holds fixed integer string resource IDs that the package passes to getString and to AlertDialog
 * setters. Each value must match the ID that string has in the app's compiled resources, or a
 * different string is shown.
 */
package pl.zenvitor.common;

/**
 * Contains resolved identifiers for string resources defined in the library.
 */
public final class StringResourceIds {
    public static final int acra_crash_msg = 2131165236;

    /**
     * ContactPicker's toasts use chooseContact and contactWithoutNumber. CookieConsent's dialog
     * and PrivacyPolicyClickListener use the cookies_ group.
     */
    public static final int chooseContact = 2131165268;
    public static final int contactWithoutNumber = 2131165271;

    public static final int cookies_more = 2131165272;
    public static final int cookies_negative = 2131165273;
    public static final int cookies_positive = 2131165274;
    public static final int cookies_privacy_policy = 2131165275;
    public static final int cookies_question = 2131165276;
    public static final int cookies_title = 2131165277;

    public static final int rate_dismiss = 2131165311;
    public static final int rate_message = 2131165312;
    public static final int rate_no_play_store = 2131165313;
    public static final int rate_rate = 2131165314;
    public static final int rate_remindLater = 2131165315;
    public static final int rate_title = 2131165316;

    public static final int app_name_general_dummy = 2131165257;
}
