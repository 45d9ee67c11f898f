/*
 * An empty class with no fields or methods beyond Object's.
 */
package com.zensavio.gpublib.util;

public class IabResult {
}
