/*
 * Maps device and application category values to Android resource ids or strings. Device
 * categories are matched as exact, case-sensitive strings. getDeviceIcon also checks the
 * classification and vendor for game consoles, and both device methods fall back to the
 * general-device resource for empty or unmatched input. getCategoryName converts a numeric
 * category code into an index within a string-array resource.
 */
package cn.com.velrilor.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.velrilor.R;

public class MappingUtil {
    public static int getDeviceIcon(String category, String classification, String vendor) {
        // The isEmpty check also covers null, so the equals calls below are always made on a
        // non-null category.
        if (TextUtils.isEmpty(category)) {
            return R.drawable.ic_dev_general_device;
        } else if (category.equals("Computer")) {
            return R.drawable.ic_dev_computer;
        } else if (category.equals("Camera")) {
            return R.drawable.ic_dev_digital_camera;
        } else if (category.equals("Game Console")) {
            if (TextUtils.isEmpty(classification)) {
                return R.drawable.ic_dev_game_console;
            } else if (classification.equals("PlayStation 3") || classification.equals("PlayStation 4")) {
                return R.drawable.ic_dev_ps4;
            } else if (classification.equals("Xbox") || classification.equals("Xbox One")) {
                return R.drawable.ic_dev_xbox;
            } else if (classification.equals("Switch") && !TextUtils.isEmpty(vendor)
                    && vendor.equals("Nintendo")) {
                return R.drawable.ic_dev_nintendo_switch;
            }
            return R.drawable.ic_dev_game_console;
        } else if (category.equals("Media Player")) {
            return R.drawable.ic_dev_media_player;
        } else if (category.equals("Printer")) {
            return R.drawable.ic_dev_printer;
        } else if (category.equals("Smart Phone") || category.equals("Mobile")) {
            return R.drawable.ic_dev_smart_phone;
        } else if (category.equals("TV")) {
            return R.drawable.ic_dev_smart_tv;
        } else if (category.equals("Tablet") || category.equals("Ebook")) {
            return R.drawable.ic_dev_tablet;
        } else if (category.equals("IP Camera")) {
            return R.drawable.ic_dev_web_camera;
        }
        else {
            return R.drawable.ic_dev_general_device;
        }
    }

    /**
     * Mirrors the category branches of getDeviceIcon but ignores classification, so every game
     * console gets the same gaming-device name.
     */
    public static int getDeviceTypeName(String category) {
        if (TextUtils.isEmpty(category)) {
            return R.string.device_type_general_device;
        } else if (category.equals("Computer")) {
            return R.string.device_type_computer;
        } else if (category.equals("Camera")) {
            return R.string.device_type_digital_camera;
        } else if (category.equals("Game Console")) {
            return R.string.device_type_gaming_device;
        } else if (category.equals("Media Player")) {
            return R.string.device_type_media_player;
        } else if (category.equals("Printer")) {
            return R.string.device_type_printer;
        } else if (category.equals("Smart Phone") || category.equals("Mobile")) {
            return R.string.device_type_smart_phone;
        } else if (category.equals("TV")) {
            return R.string.device_type_smart_tv;
        } else if (category.equals("Tablet") || category.equals("Ebook")) {
            return R.string.device_type_tablet;
        } else if (category.equals("IP Camera")) {
            return R.string.device_type_web_camera;
        }
        else {
            return R.string.device_type_general_device;
        }
    }

    /**
     * Codes map in ascending order to positions 0 to 20, so the category_all array needs at least
     * 21 entries in that order, or the lookup throws ArrayIndexOutOfBoundsException. For example,
     * 153 maps to index 6, while 0 reaches the default branch.
     */
    public static String getCategoryName(Context context, int category) {
        // The array is loaded before the switch, even when the default branch does not use it.
        String[] allCategories = context.getResources().getStringArray(R.array.category_all);
        int index;
        switch (category) {
            case 110:
                index = 0;
                break;
            case 120:
                index = 1;
                break;
            case 121:
                index = 2;
                break;
            case 150:
                index = 3;
                break;
            case 151:
                index = 4;
                break;
            case 152:
                index = 5;
                break;
            case 153:
                index = 6;
                break;
            case 154:
                index = 7;
                break;
            case 200:
                index = 8;
                break;
            case 240:
                index = 9;
                break;
            case 260:
                index = 10;
                break;
            case 280:
                index = 11;
                break;
            case 281:
                index = 12;
                break;
            case 350:
                index = 13;
                break;
            case 351:
                index = 14;
                break;
            case 352:
                index = 15;
                break;
            case 353:
                index = 16;
                break;
            case 354:
                index = 17;
                break;
            case 355:
                index = 18;
                break;
            case 356:
                index = 19;
                break;
            case 357:
                index = 20;
                break;
            default:
                // Unknown codes return the "others" string directly and skip the array lookup.
                return context.getString(R.string.gen_others);
        }
        return allCategories[index];
    }
}
