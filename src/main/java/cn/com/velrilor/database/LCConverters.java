/*
 * Each call makes its own Gson, and the read methods give it a TypeToken for ArrayList so the
 * elements come back typed and the result can be changed.
 */
package cn.com.velrilor.database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the list fields of the items to the JSON array text stored in one column and back. A
 * null list is stored as NULL, and a NULL column reads back as an empty list.
 */
public class LCConverters {
    public static String fromIntListToString(List<Integer> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    public static List<Integer> fromStringToIntList(String value) {
        if (value == null) return new ArrayList<>();
        // The TypeToken keeps the element type; with a raw List, Gson would read the numbers as
        // Double. "[1,2]" reads back as Integer 1 and 2, and text that is not a JSON array throws.
        return new Gson().fromJson(value, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    public static String fromStrListToString(List<String> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    public static List<String> fromStringToStrList(String value) {
        if (value == null) return new ArrayList<>();
        return new Gson().fromJson(value, new TypeToken<ArrayList<String>>() {}.getType());
    }
}
