/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.iot.explorer.link.kitlink.util;

public class refreshAccessToken {
}
