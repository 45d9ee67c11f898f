/*
 * Declares no members, so it provides no behaviour of its own.
 */
package com.zensavio.gpublib;

public class SupportVibrate {
}
