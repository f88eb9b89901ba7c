package com.android.tools.r8;

/**
 * Arithmetic shared by the list screens' ad size code.
 */
public class GeneratedOutlineSupport {
    public static int a(int a, int b, int c, int d) {
        return a * b / c + d;
    }
}
