package com.oblator.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Unit conversions (dp/sp/px) and the language switch: the app stores the chosen language code
 * ("choose_lan": en, he, zh-rCN, zh-rTW, pt) and wraps each activity's base context with it.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** The languages the app offers; getLanguage() is the code stored under "choose_lan". */
    public enum LanguageType {
        ENGLISH("en"),
        HEBREW("he"),
        CHINESE("zh-rCN"),
        CHINESECOM("zh-rTW"),
        PORTUGAL("pt");

        private final String language;

        LanguageType(String language) {
            this.language = language;
        }

        public String getLanguage() {
            return language;
        }
    }

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /** Maps a stored language code to its Locale ("zh-rCN" style codes carry the region). */
    public static Locale toLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        if (language.contains("-r")) {
            String[] parts = language.split("-r");
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(language);
    }

    /** Returns a context whose resources use the given language. */
    public static Context wrapContextLocale(Context context, String language) {
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
