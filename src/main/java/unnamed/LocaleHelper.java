package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/** The app language: setLocale saves the chosen language, wrap applies it to a context's configuration. */
public final class LocaleHelper {
    public static final String KEY_LANGUAGE = "language";

    private LocaleHelper() {
    }

    /** Saves lang ("en", "te", "hi", ...) and returns context in that language. */
    public static Context setLocale(Context context, String lang) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LANGUAGE, lang).commit();
        return wrap(context);
    }

    /** context with the saved language applied; unchanged when none was chosen. */
    public static Context wrap(Context context) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, "");
        if (lang.isEmpty()) return context;
        Locale locale = Locale.forLanguageTag(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
