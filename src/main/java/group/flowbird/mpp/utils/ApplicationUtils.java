package group.flowbird.mpp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.views.textInput.TextInputFieldWithLeftImage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The {@link ApplicationUtils} utility class.
 */
@SuppressWarnings("WeakerAccess")
public class ApplicationUtils {
    /**
     * Private constructor preventing instantiation of this class.
     */
    private ApplicationUtils() {
        // Reflection can still reach this constructor, so it throws rather than staying empty.
        throw new UnsupportedOperationException("This is an utility class that should not be instantiated.");
    }

    /**
     * Adds the given {@link InputFilter} to the given {@link TextView}, if not already added.
     */
    public static void addInputFilter(TextView textView, InputFilter filter) {
        // Retrieve the currents filters from the TextView
        InputFilter[] filterList = textView.getFilters();

        // Check if the filter is already added
        for (InputFilter currentFilter : filterList) {
            // Filters are compared by identity, so an equal but separate instance is still
            // appended.
            if (currentFilter == filter) {
                return;
            }
        }

        // Create a new filter list and copy the old filters into this one
        InputFilter[] newFilterList = new InputFilter[filterList.length + 1];
        // Arrays have a fixed size, so a new array one slot longer is built with the existing
        // filters in their original order. The new filter sits last and runs after them.
        System.arraycopy(filterList, 0, newFilterList, 0, filterList.length);

        // Add the new filter
        newFilterList[filterList.length] = filter;

        // Apply the new filter list
        textView.setFilters(newFilterList);
    }

    /**
     * Applies an {@link InputFilter} to the TextView's filter list to block every input filled with regular expression <b>REGEX</b>.
     */
    public static void applyInputFilterForRegex(TextView textView, String REGEX) {
        // A null view is ignored. Each call appends one more filter, so repeated calls stack
        // duplicate filters.
        if (textView != null) {
            // The regex pattern to forbid the input
            Pattern pattern = Pattern.compile(REGEX);

            // Create a new filter list and copy the old filters into this one
            InputFilter[] newFilterList = new InputFilter[textView.getFilters().length + 1];
            for (int i = 0; i < textView.getFilters().length; i++) {
                newFilterList[i] = textView.getFilters()[i];
            }

            // The new filter to apply
            newFilterList[textView.getFilters().length] = (source, start, end, dest, destinationStart, destinationEnd) -> {
                // If the new entry is a span
                if (source instanceof Spannable) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder(source, start, end);
                    for (int i = end - 1; i >= start; i--) {
                        String newText = Character.toString(source.charAt(i));
                        // The pattern is matched against one character at a time with matches(),
                        // so REGEX must describe a single character, e.g. "[^0-9]" to keep digits
                        // only.
                        Matcher matcher = pattern.matcher(newText);
                        if (matcher.matches()) {
                            // If finding the REGEX in the entered string, delete it
                            spannable.delete(i - start, i - start + 1);
                        }
                    }
                    return spannable;
                } else {
                    // hasFiltered separates "nothing removed" (return null) from "something
                    // removed" (return the kept characters). A fully rejected input returns an
                    // empty string.
                    boolean hasFiltered = false;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char character = source.charAt(i);
                        String newText = Character.toString(character);
                        Matcher matcher = pattern.matcher(newText);
                        if (!matcher.matches()) {
                            stringBuilder.append(character);
                        } else {
                            hasFiltered = true;
                        }
                    }
                    if (hasFiltered) {
                        return stringBuilder.toString();
                    }
                    // Return null to leave the string unchanged.
                    return null;
                }
            };

            // Apply the new filter list.
            textView.setFilters(newFilterList);
        }
    }

    /**
     * Returns whether the currently-running application version is at least as recent as the parameter.
     */
    public static boolean checkAppVersion(Context context, long versionCode) {
        // The returned value of this method
        boolean isMinimumVersion = false;

        // The app version name, in format e.g., 4.30.1 or similar
        String appVersionName = getVersionName(context);
        // The "Unknown" fallback from getVersionName contains letters, so it fails the digits-only
        // check below and the result stays false.
        if (!TextUtils.isEmpty(appVersionName)) {
            // Extract all arguments
            String[] appVersionValues = appVersionName.split("[.,]");

            // Format in a long string
            StringBuilder stringBuilder = new StringBuilder();
            // The parts are joined without separators. For example, "4.30.1" gives 4301 and "4.30"
            // gives "430" plus "0", that is 4300. versionCode must be encoded the same way for the
            // comparison to hold.
            for (String value : appVersionValues) {
                stringBuilder.append(value);
            }

            // Ensure version has 3 members for comparison
            if (appVersionValues.length < 3) {
                // Only one "0" is added, so a single-part name such as "4" becomes 40.
                stringBuilder.append("0");
            }

            // The full version string
            String appVersion = stringBuilder.toString();

            // Check if not null or empty
            if (!TextUtils.isEmpty(appVersion) &&
                    TextUtils.isDigitsOnly(appVersion)) {
                // A digit string too long for a long makes Long.valueOf throw, and the result then
                // stays false.
                try {
                    // The currently-installed application version
                    Long applicationVersion = Long.valueOf(appVersion);

                    // Compare with parameter
                    isMinimumVersion = applicationVersion.compareTo(versionCode) >= 0;
                } catch (Exception e) {
                    // Nothing else to do here
                }
            }
        }

        return isMinimumVersion;
    }

    /**
     * Called when the application is launched.
     * <p>
     * This method will detect if the application was already launch, and send a stat to Google Analytics accordingly.
     */
    public static void checkFirstLaunch(Context context) {
        // Stat Category
        String category = context.getString(R.string.stats_category_feature);
        // Stat Action
        String action = context.getString(R.string.stats_action_perform);

        // Shared preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE);

        // Whether the first launch was already recorded
        boolean isApplicationLaunchedForFirstTime = sharedPreferences.getBoolean("com.parkeon-mpp.androidapp.preferences_first_launch", false);
        // True means an earlier launch already stored the flag below, so this launch is reported
        // as a relaunch.
        if (isApplicationLaunchedForFirstTime) {
            // Relaunch launch stat
            String label = context.getString(R.string.stats_label_app_relaunch);
            ApplicationParkeon.getParkeonApplication().sendGAEvent(category, action, label);
        } else {
            // Application launch for first time stats
            String label = context.getString(R.string.stats_label_app_launch);
            // The flag is written only after the first-launch event is sent. apply() saves it
            // asynchronously.
            ApplicationParkeon.getParkeonApplication().sendGAEvent(category, action, label);

            // Save the first launch in shared preferences
            sharedPreferences.edit().putBoolean("com.parkeon-mpp.androidapp.preferences_first_launch", true).apply();
        }
    }

    /**
     * Takes a String with HTML tags and builds a Html
     */
    public static Spanned formatHtmlString(final String htmlString) {
        // Before API 24 only the single-argument fromHtml exists. FROM_HTML_MODE_LEGACY keeps the
        // same output on newer versions.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(htmlString);
    }

    /**
     * Format the TextField to display the PCard number in groups of 4
     */
    public static void formattingPcardNumber(final EditText view) {
        view.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Nothing to do here */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* Nothing to do here */ }

            @Override
            public void afterTextChanged(Editable s) {
                // Remove previous spaces and add a new one for each group of 4 digits
                String formattedCardTag = s.toString().replaceAll("\\s+", "")
                        .replaceAll("(.{4})", "$1 ");

                // The listener is removed while the text is replaced. The replace would otherwise
                // call afterTextChanged again and recurse.
                view.removeTextChangedListener(this);
                // Any character counts in a group, not only digits. "12345678" becomes "1234 5678
                // " here, and "12345" becomes "1234 5".
                s.replace(0, s.length(), formattedCardTag);

                // If the last character is " ", then delete it
                if (s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
                    // This drops the space that follows a complete last group, so "1234 5678 "
                    // ends as "1234 5678".
                    s.delete(s.length() - 1, s.length());
                }

                // Start listening again
                view.addTextChangedListener(this);
            }
        });
    }

    /**
     * Retrieves the application's version code from the {@link Context}, or 0 if not present.
     *
     * @param context The application {@link Context}.
     * @return The application's version code from the {@code context}, or 0 if not present.
     */
    public static long getVersionCode(Context context) {
        long versionCode = 0;

        try {
            // The int versionCode field is deprecated from API 28. getLongVersionCode also carries
            // versionCodeMajor in its upper 32 bits.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).versionCode;
            } else {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Log error
            Log.w(ApplicationUtils.class.getSimpleName(), e);
        }

        // 0 is returned when the package cannot be found.
        return versionCode;
    }

    /**
     * Retrieves the application's version name from the {@link Context},
     * using "Unknown" if not present.
     *
     * @param context The application {@link Context}.
     * @return The application's version name from the {@code context},
     * using "Unknown" if not present.
     */
    public static String getVersionName(Context context) {
        String versionName = "Unknown";

        // The application's package info
        PackageInfo packageInfo = getPackageInfo(context);
        // The name is read only when package info could be loaded. Otherwise "Unknown" is kept.
        if (packageInfo != null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Log error
                Log.w(ApplicationUtils.class.getSimpleName(), e);
            }
        }

        return versionName;
    }

    /**
     * Retrieves the application's {@link PackageInfo} from the {@link Context}.
     *
     * @param context The application {@link Context}.
     * @return The application's {@link PackageInfo} from the {@code context}.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no optional data. This returns null if the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Determines if the specified {@link Context}'s package or application is debuggable.
     *
     * @param context The application {@link Context}.
     * @return Indicates whether the {@code context}'s package or application is debuggable.
     */
    public static boolean isDebuggable(Context context) {
        // Tests the debuggable bit set from the manifest or the build type.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Reads a {@link Map<String, String>} from the specified {@link Parcel}, possibly returning <b>null</b> if empty.
     *
     * @param classLoader      The {@link ClassLoader} to be used to read.
     * @param parcel           The {@link Parcel} object from which the object should be read.
     * @param allowNullResults Indicates whether or not <b>null</b> is a valid result value.
     * @return The {@link Map<String, String>} instance from the {@code parcel},
     * possibly returning <b>null</b> if {@code allowNullResults} and parcel contains no suitable data.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> readStringMapFromParcel(ClassLoader classLoader, Parcel parcel, boolean allowNullResults) {
        Map<String, String> stringMap = new HashMap<>();

        // The bundled object from the parcel
        Bundle bundle = parcel.readBundle(classLoader);

        // A missing bundle and an empty bundle are treated the same. The result is null if
        // allowNullResults is set, and an empty map otherwise.
        if (null == bundle || 0 >= bundle.size()) {
            if (allowNullResults) {
                stringMap = null;
            }
        } else {
            stringMap = new HashMap<String, String>() {
                {
                    for (String key : bundle.keySet()) {
                        // getString returns null for values that are not strings, so such keys map
                        // to null.
                        put(key, bundle.getString(key));
                    }
                }
            };
        }

        return stringMap;
    }

    /**
     * Writes the specified {@link HashMap<String, String>} into a {@link Parcel}.
     *
     * @param parcel    The {@link Parcel} object to write the value into.
     * @param stringMap The {@link HashMap<String, String>} to write into the {@link Parcel}.
     */
    public static void writeStringMapIntoParcel(Parcel parcel, HashMap<String, String> stringMap) {
        // A bundle used to write the map into the parcel
        Bundle bundle = new Bundle();

        // stringMap must not be null. The map is written as a Bundle so that
        // readStringMapFromParcel can read it back with readBundle.
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        parcel.writeBundle(bundle);
    }

    /**
     * Same grouping as the EditText overload, attached to a TextInputFieldWithLeftImage.
     */
    public static void formattingPcardNumber(final TextInputFieldWithLeftImage view) {
        view.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Nothing to do here */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* Nothing to do here */ }

            @Override
            public void afterTextChanged(Editable s) {
                // Remove previous spaces and add a new one for each group of 4 digits
                String formattedCardTag = s.toString().replaceAll("\\s+", "")
                        .replaceAll("(.{4})", "$1 ");

                // The listener is removed during the replace so that afterTextChanged does not
                // call itself again.
                view.removeTextChangedListener(this);
                s.replace(0, s.length(), formattedCardTag);

                // If the last character is " ", then delete it
                if (s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
                    // Drops the trailing space left after a complete last group of 4.
                    s.delete(s.length() - 1, s.length());
                }

                // Start listening again
                view.addTextChangedListener(this);
            }
        });
    }
}
