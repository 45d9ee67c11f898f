/*
 * Declares a final class in this package with no fields or methods.
 */
package com.zensavio.gpublib;

public final class EmptyHolder {
}
