/*
 * Checks that AppInfo.hasConfigNull flags a config as incomplete when any one required field is
 * empty or null. Each field is tested alone, starting from a copy where all five are "value".
 */
package vlive.sdk.game.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Initialisation stage 2: a config without a value every request needs stops the start.
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    /**
     * These must match public field names exactly, because getField reflects on them; a renamed
     * field fails with NoSuchFieldException.
     */
    private static final String[] REQUIRED = {"platformOS", "clientId", "clientSecret", "scope", "packageId"};

    @Test
    public void configIsIncompleteWithoutAnyRequestValue() throws Exception {
        assertFalse(complete().hasConfigNull());
        for (String field : REQUIRED) {
            // A fresh complete copy each time makes sure only this one field is missing.
            AppInfo info = complete();
            AppInfo.class.getField(field).set(info, "");
            assertTrue(field, info.hasConfigNull());
            AppInfo.class.getField(field).set(info, null);
            assertTrue(field, info.hasConfigNull());
        }
    }

    private static AppInfo complete() throws Exception {
        AppInfo info = new AppInfo();
        for (String field : REQUIRED) {
            AppInfo.class.getField(field).set(info, "value");
        }
        return info;
    }
}
