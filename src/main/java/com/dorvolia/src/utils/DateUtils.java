/*
 * Date helpers: checks whether a timestamp falls on the previous calendar day, turns a timestamp
 * into a relative phrase in the language set in the bootstrap settings, and formats a timestamp
 * with a fixed pattern.
 */
package com.dorvolia.src.utils;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.services.translations.Language;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static boolean isYesterday(Date date) {
        long givenDateMilliseconds = date.getTime();
        // Moving the time forward one day turns the test into "is this today". A time late on the
        // previous day, moved ahead 24 hours, lands later today and so counts.
        return android.text.format.DateUtils.isToday(givenDateMilliseconds + android.text.format.DateUtils.DAY_IN_MILLIS);
    }

    public static String getRelativeTimeStamp(long timeMillis) {
        // If there is no bootstrap response yet, a null code goes to fromISOCode, which returns
        // the default language.
        Language lang = LanguageUtils.fromISOCode(DorvoLia.bootstrapService.getBootstrapResponse() != null ? DorvoLia.bootstrapService.getBootstrapResponse().settings.language : null);
        return TimeAgo.using(timeMillis, new TimeAgoMessages.Builder().withLocale(LanguageUtils.fromLanguage(lang)).build());
    }

    public static String simpleDateFormat(long timeMillis) {
        // The result uses the device's default time zone and a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date resultDate = new Date(timeMillis);
        return sdf.format(resultDate);
    }
}
