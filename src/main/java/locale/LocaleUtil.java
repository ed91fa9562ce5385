package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives screens a context fixed to the Persian (Iran) locale, whatever the device's language.
 */
public class LocaleUtil {

    public static Context wrapContext(Context context) {
        Locale locale = new Locale("fa", "IR");
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
