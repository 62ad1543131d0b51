/*
 * Converts an int array to a list of decimal strings in the same order, so {3, -1} gives "3",
 * "-1".
 */
package com.ixvifen.builder.common;

import java.util.ArrayList;
import java.util.List;

public class IntArrays {

    public static List<String> toStringList(int[] values) {
        List<String> strings = new ArrayList<String>(values.length);
        for (int i = 0; i < values.length; i++) {
            strings.add(String.valueOf(values[i]));
        }
        return strings;
    }

}
