/*
 * Stateless text helpers: finding URL spans in free text, building initials from a name, finding
 * the end of a word after an index, capitalizing the first character, and shortening counts with k
 * or M suffixes. The URL regex is compiled once and shared by all calls.
 */
package com.dorvolia.src.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern urlPattern = Pattern.compile(
            "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
                    + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
                    + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    public static List<List<Integer>> getUrls(String text)
    {
        Matcher matcher = urlPattern.matcher(text);
        List<List<Integer>> indexes = new ArrayList<>();
        while (matcher.find()) {
            int matchStart = matcher.start(1);
            int matchEnd = matcher.end();

            List<Integer> range = new ArrayList<>();
            range.add(matchStart);
            range.add(matchEnd);
            indexes.add(range);
        }

        return indexes;
    }

    /**
     * fullName must not be null. Splits on single spaces and drops empty pieces, so runs of spaces
     * add no words. One word gives its first two characters ("Ana" → "An"). Two or more words give
     * the first letters of the first two ("Ana Maria Silva" → "AM"). Case is kept as typed.
     */
    public static String getInitials(String fullName){
        fullName = fullName.trim();
        if(fullName.equals("")) {
            return fullName;
        }
        String[] nameArray = fullName.split(" ");
        ArrayList<String> namesList = new ArrayList<>();
        for(String word : nameArray){
            if(!word.equals("")){
                namesList.add(word);
            }
        }
        if(namesList.size() == 1){
            String firstName = namesList.get(0);
            String firstCharacter = Character.toString(firstName.charAt(0));
            if(firstName.length() > 1){
                firstCharacter += Character.toString(firstName.charAt(1));
            }
            return firstCharacter;
        }
        else if(namesList.size() > 1){
            String firstName = namesList.get(0);
            String lastName = namesList.get(1);

            return Character.toString(firstName.charAt(0)) + Character.toString(lastName.charAt(0));
        }

        return "";
    }

    public static Integer findWordEndAt(String text, int usernameIndex) {
        if(text.length() <= usernameIndex){
            return text.length();
        }

        for(int i = 0; i < text.length(); i++){
            if(i > usernameIndex){
                if (text.charAt(i) == ' ' || text.charAt(i) == '.') {
                    return i;
                }
            }
        }

        return text.length();
    }


    /**
     * Null or empty input gives an empty string. Only the first character is upper-cased and the
     * rest is kept as is ("abc" → "Abc").
     */
    public static String capitalize(String str){
        if ( str == null || str.length() == 0) return "";
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Precision drops as the number grows: 1234 → "1.23k", 12345 → "12.3k", 123456 → "123k"
     * (integer division truncates), 1234567 → "1.23M". Rounding can push a value up, so 9999 gives
     * "10.00k". String.format uses the default locale, so the decimal separator may be a comma.
     * Negative numbers fall into the first branch and print unchanged.
     */
    public static String formatK(int numberToFormat) {
        String stringResult;
        if (numberToFormat < 1000){
            stringResult = Integer.toString(numberToFormat);
        }
        else if (numberToFormat < 10000){
            stringResult = String.format("%.2fk", numberToFormat / 1000.0);
        }
        else if (numberToFormat < 100000){
            stringResult = String.format("%.1fk", numberToFormat / 1000.0);
        }
        else if (numberToFormat < 1000000){
            stringResult = (numberToFormat / 1000) + "k";
        }
        else {
            stringResult = String.format("%.2fM", numberToFormat / 1000000.0);
        }

        return stringResult;
    }
}
