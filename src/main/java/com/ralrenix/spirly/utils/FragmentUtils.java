/*
 * Holds one static mutable boolean, false until some code assigns it.
 */
package com.ralrenix.spirly.utils;

public class FragmentUtils {

    public static boolean sDisableFragmentAnimations = false;
}
