/*
 * Checks lookups in MappingUtil, PatternUtil, ItemApp and CommonUtil under Robolectric, with the
 * app's resources loaded. Device type, model and vendor choose an icon and a type name, and
 * category codes index into the category_all string array. App icons are read from numbered files,
 * and the patterns accept or refuse sample inputs. Two tests touch shared state, the default
 * Locale and FileProvider's static cache, and the locale test restores its value in finally.
 */
package cn.com.velrilor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import cn.com.velrilor.R;
import cn.com.velrilor.item.ItemApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MappingAndPatternTest {

    @Test
    public void deviceIconsAndNamesFollowTheCategory() {
        // PlayStation 4 is matched by model alone, Switch needs the Nintendo vendor, and any other
        // vendor falls back to the general console icon.
        assertEquals(R.drawable.ic_dev_ps4, MappingUtil.getDeviceIcon("Game Console", "PlayStation 4", null));
        assertEquals(R.drawable.ic_dev_nintendo_switch, MappingUtil.getDeviceIcon("Game Console", "Switch", "Nintendo"));
        assertEquals(R.drawable.ic_dev_game_console, MappingUtil.getDeviceIcon("Game Console", "Switch", "Other"));
        assertEquals(R.drawable.ic_dev_smart_phone, MappingUtil.getDeviceIcon("Mobile", null, null));
        // A null type gives the general device icon, just as an unknown type such as "Fridge"
        // gives the general type name.
        assertEquals(R.drawable.ic_dev_general_device, MappingUtil.getDeviceIcon(null, null, null));
        assertEquals(R.string.device_type_tablet, MappingUtil.getDeviceTypeName("Ebook"));
        assertEquals(R.string.device_type_general_device, MappingUtil.getDeviceTypeName("Fridge"));
    }

    @Test
    public void categoryCodesMapIntoTheCategoryArray() {
        Context context = RuntimeEnvironment.getApplication();
        String[] all = context.getResources().getStringArray(R.array.category_all);
        // Codes map to fixed indexes: 110 to 0, 280 to 11, 357 to 20. Code 0 has no slot and gives
        // gen_others.
        assertEquals(all[0], MappingUtil.getCategoryName(context, 110));
        assertEquals(all[11], MappingUtil.getCategoryName(context, 280));
        assertEquals(all[20], MappingUtil.getCategoryName(context, 357));
        assertEquals(context.getString(R.string.gen_others), MappingUtil.getCategoryName(context, 0));
    }

    @Test
    public void appIconsAreFoundUnderAnyLocaleAndTheirFilesClosed() throws Exception {
        // The empty icon file is named by the aid padded to four ASCII digits.
        File icon = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/0007.png");
        icon.getParentFile().mkdirs();
        new FileOutputStream(icon).close();
        Locale locale = Locale.getDefault();
        // Arabic writes its own digits by default; the icon is still 0007.png.
        Locale.setDefault(new Locale("ar"));
        try {
            // Counts this process's open descriptors. Twenty reads must add fewer than ten, so
            // each read has to close its file.
            int open = new File("/proc/self/fd").list().length;
            for (int i = 0; i < 20; i++) {
                ItemApp.getBitmap(7);
            }
            assertTrue(new File("/proc/self/fd").list().length < open + 10);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cropWithoutACropperGivesNoIntent() throws ReflectiveOperationException {
        // FileProvider keeps its roots in a static cache, which would point into an earlier test's files
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // With no crop activity to resolve, the call returns null instead of an intent.
        assertNull(CommonUtil.getPhotoCroppedIntent(Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void patternsAcceptAndRefuse() {
        assertTrue(PatternUtil.isValueValid("demo01", PatternUtil.PATTERN_ACCOUNT_NAME));
        assertFalse(PatternUtil.isValueValid("demo_01", PatternUtil.PATTERN_ACCOUNT_NAME));
        // null is refused rather than causing an exception.
        assertFalse(PatternUtil.isValueValid(null, PatternUtil.PATTERN_ACCOUNT_NAME));
        assertFalse(PatternUtil.isValueValid("short", PatternUtil.PATTERN_ACCOUNT_PASSWORD));
        assertTrue(PatternUtil.isValueValid("vpn_1", PatternUtil.PATTERN_VPN_NAME));
        assertFalse(PatternUtil.isValueValid("a", PatternUtil.PATTERN_WIRELESS_SSID));
        // Seven characters are too few for a wireless password.
        assertFalse(PatternUtil.isValueValid("1234567", PatternUtil.PATTERN_WIRELESS_PASSWORD));
        // Colons, dashes and spaces may be mixed as separators, and letters may be upper or lower
        // case.
        assertTrue(PatternUtil.isValueValid("aa:bb-cc dd:ee:FF", PatternUtil.PATTERN_MAC));
        assertTrue(PatternUtil.isValueValid("192.168.1.254", PatternUtil.PATTERN_IP));
        // Each octet must stay at 255 or below, so 256 is refused.
        assertFalse(PatternUtil.isValueValid("192.168.1.256", PatternUtil.PATTERN_IP));
    }
}
