/*
 * Checks that the running Application is a CalteVanApplication, that the manifest declares that
 * class, and that the package's launch intent opens Login.
 */
package com.caltevan.caltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application and launcher. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void manifestNamesApplicationAndLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CalteVanApplication);
        // className is read from the manifest's application info, separately from the instance
        // Robolectric created.
        assertEquals(CalteVanApplication.class.getName(), app.getApplicationInfo().className);
        assertEquals("com.caltevan.caltevan.Login",
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    }
}
