/*
 * Holds the app's shared constants: preference keys and file names read and written by
 * PreferenceUtils, server base directories, and version and contact values. The FCM token keys
 * live in the KEY_FCM_PREF file, the version code lives in the KEY_BADRAM file, and the profile
 * keys go in the default preferences.
 */
package ir.brasario.badram.classes;

public class Constants {

    public final static String FCM_TOKEN = "MAIN_BADRAM_FCM_TOKEN";
    public final static String FCM_BOOLEAN_TOKEN = "MAIN_BADRAM_FCM_TOKEN_BOOLEAN";

    public final static String PHP_DIRECTORY = "http://203.0.113.10/Main_Dr/";
    public final static String PLOT_PHP_DIRECTORY = "http://203.0.113.10/Plot_Ts/";

    /**
     * Used as the name of a private preferences file, not as a key inside one.
     */
    public final static String KEY_BADRAM = "BADRAM_KEY";
    public final static String KEY_VERSION_CODE = "VERSION_CODE";
    public final static String KEY_NAME = "MAIN_BADRAM_FARMER_NAME";
    public final static String KEY_FAMILY = "MAIN_BADRAM_FARMER_FAMILY";
    public final static String KEY_EMAIL = "MAIN_BADRAM_FARMER_EMAIL";
    public final static String KEY_PASSWORD = "MAIN_BADRAM_FARMER_PASSWORD";
    /**
     * Written by saveVersionCodeForUpdateStatus and read back by getVersionCode, which returns 0
     * until it has been saved once.
     */
    public final static int KEY_VERSION_INT = 4;


    /**
     * Name of the private preferences file that holds both FCM_TOKEN and FCM_BOOLEAN_TOKEN.
     */
    public final static String KEY_FCM_PREF = "MAIN_BADRAM_FCM_KEY_PREF";

    public final static String KEY_FIRST_RUN_FOR_DEVICE_TEMP_SETTING = "MAIN_BADRAM_KEY_FIRST_RUN_FOR_DEVICE_TEMP_SETTINGS";

    public final static String VERSION = "1.3.0";

    /**
     * Holds two numbers separated by a semicolon.
     */
    public final static String CONTACT_SUPPORT_NUMBER = "09000000000;09000000001";

    public final static String BADRAM_PAGE_IN_CAFE_BAZAAR = "http://www.app-page.example/";
}
