package ir.brasario.badram.littlebadram.classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ir.brasario.badram.classes.Roozh;

import org.junit.Test;

public class StaticFunctionsTest {

    @Test
    public void serverTimeBecomesTehranDateAndTimeAcrossThePersianYearsTwoOffsets() {
        // last day of 1401 (Esfand): +3:30; Nowruz 1402: still +3:30, Tehran kept no daylight saving from 1402 on
        assertArrayEquals(new String[]{"1401/12/29", "13:30"}, StaticFunctions.getPersianDateTime("2023/03/20 10:00"));
        assertArrayEquals(new String[]{"1402/1/1", "13:30"}, StaticFunctions.getPersianDateTime("2023/03/21 10:00"));
        // in 1400 summer time still ran from the second of Farvardin: +4:30
        assertArrayEquals(new String[]{"1400/1/2", "14:30"}, StaticFunctions.getPersianDateTime("2021/03/22 10:00"));
        // Mehr, the seventh month, goes back to +3:30; the date moves past midnight with the time
        assertArrayEquals(new String[]{"1402/7/2", "03:29"}, StaticFunctions.getPersianDateTime("2023/09/23 23:59"));
    }

    @Test
    public void persianDatesConvertBothWaysAcrossALeapEsfand() {
        Roozh roozh = new Roozh();
        roozh.PersianToGregorian(1403, 12, 30);
        assertEquals("2025-3-20", roozh.toString());
        roozh.PersianToGregorian(1404, 1, 1);
        assertEquals("2025-3-21", roozh.toString());
        roozh.GregorianToPersian(2024, 3, 20);
        assertEquals("1403-1-1", roozh.toString());
        roozh.GregorianToPersian(2025, 2, 28);
        assertEquals("1403-12-10", roozh.toString());
    }

    @Test
    public void tempParametersAreTheNumberedTSensors() {
        assertArrayEquals(new String[]{"T1", "T2"}, StaticFunctions.getTempParameters(new String[]{"T1", "RH", "T2", "TDP"}));
    }
}
