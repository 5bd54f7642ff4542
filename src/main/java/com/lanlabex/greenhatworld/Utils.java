/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanlabex.greenhatworld;

public class Utils {
}
