/*
 * Holds the app's translated strings and one push setting in two SharedPreferences files, reached
 * through a single process-wide instance that initializeInstance must create before getInstance is
 * called. saveTranslations replaces the whole translation store with a downloaded list.
 * getTranslateString looks a key up under several language prefixes and falls back to the bundled
 * resource text, returning HTML-rendered CharSequences.
 */
package group.flowbird.mpp.translation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.utils.BkLog;

import java.util.List;

public class SharedPreferencesManager {


    private Context context;
    public static final String DEFAULT_LANG_PREFIX = "en.";

    /**
     * Set once by initializeInstance; later initialisation calls keep the first Context.
     */
    private static SharedPreferencesManager instance;

    private final SharedPreferences translationsPreferences;
    private final SharedPreferences preferences;

    private SharedPreferencesManager(Context context) {
        translationsPreferences = context.getSharedPreferences("group.flowbird.mpp.translations",
                Context.MODE_PRIVATE);
        preferences = context.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS,
                                Context.MODE_PRIVATE);
        this.context = context;

    }


    /**
     * Ignores defaultValue: returns null when the key is absent, because toHtmlFormatted passes
     * null through. An empty stored string comes back as empty, which callers treat as a found
     * value and stop falling back.
     */
    private CharSequence getTranslationFromPreferences(SharedPreferences tempTranslationsPreferences,
                                                       String key, String defaultValue) {

        String printKey = "dynamic ";
        printKey += key;
        CharSequence newVaLue = tempTranslationsPreferences.getString(key, null);
        BkLog.d("SharedPreferencesManager", printKey+ " value " + newVaLue);
        return toHtmlFormatted(newVaLue);
    }



    public static synchronized SharedPreferencesManager getInstance() {

        if (instance == null) {
            throw new IllegalStateException(SharedPreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    /**
     * A second call is ignored, so the Context passed first stays in use for resource lookups.
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesManager(context);
        }
    }

    /**
     * Null or empty input is returned unchanged; below API 24 the legacy Html.fromHtml is used,
     * otherwise compact mode.
     */
    public static CharSequence toHtmlFormatted(CharSequence toFormat) {
        if (TextUtils.isEmpty(toFormat)) {
            return toFormat;
        }

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? Html.fromHtml(toFormat.toString()) : Html.fromHtml(toFormat.toString(), Html.FROM_HTML_MODE_COMPACT);
    }

    void saveTranslations(List<Translation> translations) {
        BkLog.d("SharedPreferencesManager", "saveTranslations");

        if (null != translations && translations.size() > 0) {

            // Old keys are wiped synchronously first so names missing from the new list do not
            // survive; a null or empty list leaves the store untouched.
            translationsPreferences.edit().clear().commit();

            SharedPreferences.Editor editor = translationsPreferences.edit();

            for (Translation item : translations) {
                editor.putString(item.getName(), item.getTransaltion());
            }

            editor.apply();
        }
    }

    public String getPushSystem() {
        return preferences.getString("pref_push_system", null);
    }

    public CharSequence getTranslateString(int id) {
        Resources resources = context.getResources();
        CharSequence defaultValue = resources.getText(id);

        // The resource entry name is the key, e.g. R.string.help_title gives help_title, which is
        // then looked up with a language prefix, matching stored names such as fr.help_title.
        String staticKeyName = resources.getResourceEntryName(id);
        return getTranslateString(staticKeyName, defaultValue);

    }
    public void setPushSystem(String notificationSystem) {
        preferences.edit()
            .putString("pref_push_system", notificationSystem)
            .apply();
    }

    /**
     * Lookup order: getCurrentLocalePrefix(true) plus key, then getCurrentLocalePrefix(false) plus
     * key, then a non-empty defaultValue, then "en." plus key, and finally defaultValue itself
     * (null or empty returned unchanged). The English entry is only consulted when no default text
     * is given.
     */
    public CharSequence getTranslateString(String staticKeyName, CharSequence defaultValue) {

        SharedPreferences tempTranslationsPreferences = translationsPreferences;

        CharSequence newVaLue = getTranslationFromPreferences(tempTranslationsPreferences,
                ApplicationParkeon.getParkeonApplication().getCurrentLocalePrefix(true) + staticKeyName, null);

        if (null == newVaLue) {
            newVaLue = getTranslationFromPreferences(tempTranslationsPreferences,
                    ApplicationParkeon.getParkeonApplication().getCurrentLocalePrefix(false) + staticKeyName, null);

            if (null == newVaLue) {

                if (!TextUtils.isEmpty(defaultValue)) {

                    newVaLue = toHtmlFormatted(defaultValue);
                } else {

                    newVaLue = getTranslationFromPreferences(tempTranslationsPreferences, DEFAULT_LANG_PREFIX.concat(staticKeyName), null);

                    if (null == newVaLue) {
                        BkLog.d("SharedPreferencesManager",
                                String.format("Static %s has NULL value!", staticKeyName));
                        newVaLue = toHtmlFormatted(defaultValue);
                    }
                }

            }

        }

        return newVaLue;
    }
}
