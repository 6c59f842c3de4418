/*
 * Closes the notification shade by calling the status bar service's hidden collapsePanels method
 * through reflection, only on API 30 and below. On later versions nothing happens, and if the
 * lookup or call fails the exception is only printed.
 */
package ir.brasario.badram.littlebadram.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class CollapseStatusBar {
    public static void collapseStatusBar(Context context) throws Exception {

        @SuppressLint("WrongConstant")
        Object statusBarService = context.getSystemService("statusbar");
        try
        {
            if(Build.VERSION.SDK_INT <= 30)
            {
                Method statusbarManager = statusBarService.getClass().getMethod("collapsePanels");
                statusbarManager.invoke(statusBarService);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
