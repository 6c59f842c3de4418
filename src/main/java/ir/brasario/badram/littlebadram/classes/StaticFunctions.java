/*
 * Helpers for timestamp text and parameter names. Timestamps are "yyyy/MM/dd HH:mm" strings. A UTC
 * one is shifted to Tehran time, and its Gregorian date is turned into a Persian date through
 * Roozh. The current device time is formatted the same way. Other helpers trim a string's last
 * character and keep only temperature-style parameter names.
 */
package ir.brasario.badram.littlebadram.classes;

import ir.brasario.badram.classes.Roozh;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;
import java.util.TimeZone;

public class StaticFunctions {
    /**
     * A null string returns null, an empty string returns itself, and "abc," returns "abc".
     */
    public static String removeLastCharOptional(String s) {
        return Optional.ofNullable(s)
                .filter(str -> str.length() != 0)
                .map(str -> str.substring(0, str.length() - 1))
                .orElse(s);
    }

    /**
     * The input must hold a date and a time separated by one space. The date is converted once
     * only to learn the Persian month. That month picks the zone, and the shifted timestamp is
     * then converted again. The result is the Persian date with "/" separators plus the "HH:mm"
     * time.
     */
    public static String[] getPersianDateTime(String GLOBAL_dateTime) {
        String[] dataTime;
        String[] miladiDate;
        boolean isFirstSixMonthOfYear;
        String tempDate, tempTime;
        dataTime = GLOBAL_dateTime.split(" ");
        miladiDate = dataTime[0].split("/");
        Roozh roozhObject = new Roozh();
        roozhObject.GregorianToPersian(Integer.parseInt(miladiDate[0]),
                Integer.parseInt(miladiDate[1]),
                Integer.parseInt(miladiDate[2]));
        tempDate = roozhObject.toString().replace("-", "/");
        String[] splitDate = tempDate.split("/");
        // The second field of the first conversion is used as the month. It comes from the UTC
        // date, not the shifted one.
        if (Integer.parseInt(splitDate[1]) >= 1 &&
                Integer.parseInt(splitDate[1]) <= 6)

            isFirstSixMonthOfYear = true;
        else
            isFirstSixMonthOfYear = false;

        dataTime = convertGMTToTehran(GLOBAL_dateTime, isFirstSixMonthOfYear).split(" ");
        miladiDate = dataTime[0].split("/");
        roozhObject.GregorianToPersian(Integer.parseInt(miladiDate[0]),
                Integer.parseInt(miladiDate[1]),
                Integer.parseInt(miladiDate[2]));
        tempDate = roozhObject.toString().replace("-", "/");
        tempTime = dataTime[1];
        return new String[]{tempDate, tempTime};
    }

    /**
     * The input is parsed as UTC and formatted back in the chosen zone with the same pattern. For
     * example, 10:00 UTC becomes 13:30 under GMT+3:30. The named Tehran zone applies that region's
     * own offset rules.
     */
    private static String convertGMTToTehran(String timeToConvert, boolean firsixMonthOfyear) {
        Date date = null;
        SimpleDateFormat nextFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        nextFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = nextFormat.parse(timeToConvert);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (firsixMonthOfyear)
            nextFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        else
            nextFormat.setTimeZone(TimeZone.getTimeZone("GMT+3:30"));

        return nextFormat.format(date);
    }

    /**
     * Uses the device's default time zone with no UTC step. It returns the Persian date, a space,
     * and the "HH:mm" time.
     */
    public static String getSystemDateAndTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String formattedDate = df.format(new Date());

        String[] dataTime = formattedDate.split(" ");
        String[] miladiDate = dataTime[0].split("/");
        Roozh roozhObject = new Roozh();
        roozhObject.GregorianToPersian(Integer.parseInt(miladiDate[0]),
                Integer.parseInt(miladiDate[1]),
                Integer.parseInt(miladiDate[2]));
        String tempDate = roozhObject.toString().replace("-", "/");
        return tempDate + " " + dataTime[1];
    }

    /**
     * Keeps names starting with "T" followed by a digit: "T1" and "T12" are kept, while "TA" and
     * "Hum" are dropped. Order is preserved. An entry that is exactly "T" makes charAt(1) throw.
     */
    public static String[] getTempParameters(String[] parameters) {
        ArrayList<String> tempNames = new ArrayList<>();
        for (String parameter : parameters)
            if (parameter.startsWith("T") && Character.isDigit(parameter.charAt(1))) {
                tempNames.add(parameter);
            }
        return tempNames.toArray(new String[tempNames.size()]);
    }

}
