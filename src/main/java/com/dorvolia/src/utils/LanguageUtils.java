/*
 * Maps between the app's Language values, two-letter ISO language codes and Java Locales.
 * fromISOCode turns a code from the settings into a Language, and fromLanguage turns that Language
 * into the Locale used for formatting; DateUtils calls them in that order.
 */
package com.dorvolia.src.utils;

import com.dorvolia.src.Constants;
import com.dorvolia.src.services.translations.Language;

import java.util.Locale;

public class LanguageUtils {

    static public Locale fromLanguage(Language language) {
            // Portuguese, Spanish, Dutch and Danish get country-specific locales (Brazil, Spain,
            // Netherlands, Denmark), the others get language-only locales, and any other value
            // gives English. The argument must not be null, because a switch on a null enum throws
            // NullPointerException.
            switch (language) {
                case ENGLISH:
                    return Locale.ENGLISH;
                case PORTUGUESE:
                    return new Locale("pt", "BR");
                case FRENCH:
                    return Locale.FRENCH;
                case SPANISH:
                    return new Locale("es", "ES");
                case KOREAN:
                    return Locale.KOREAN;
                case DUTCH:
                    return new Locale("nl", "NL");
                case DANISH:
                    return new Locale("da", "DK");
                case ITALIAN:
                    return Locale.ITALIAN;
                case GERMAN:
                    return Locale.GERMAN;
                default:
                    return Locale.ENGLISH;
            }
    }

    public static Language fromISOCode(String code){
        // Null, and any code not listed below, gives the default language. Matching is exact and
        // case-sensitive, so "EN" or "pt-BR" also give the default.
        if(code == null){
            return Constants.DEFAULT_LANGUAGE;
        }
        switch (code){
            case "en":
                return Language.ENGLISH;
            case "fr":
                return Language.FRENCH;
            case "es":
                return Language.SPANISH;
            case "pt":
                return Language.PORTUGUESE;
            case "it":
                return Language.ITALIAN;
            case "nl":
                return Language.DUTCH;
            case "da":
                return Language.DANISH;
            case "de":
                return Language.GERMAN;
            case "ko":
                return Language.KOREAN;
            default:
                return Constants.DEFAULT_LANGUAGE;
        }
    }

}
