/*
 * A linear search that tells whether an array holds a string equal to the element.
 */
package com.welretia.sdk.utils;

public class Arrays {
    public static boolean contain(String[] array, String element) {
        for (String item : array) {
            if (item.equals(element)) return true;
        }
        return false;
    }
}
