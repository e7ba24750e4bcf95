/*
 * Shared byte-size multipliers, where MEGABYTE is 1024 times KILOBYTE.
 */
package com.evsavia.data.constant;

public class SizeConstants {
    public static final int KILOBYTE = 1024;
    public static final int MEGABYTE = 1024 * 1024;
}
