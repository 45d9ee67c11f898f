/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltalix;

public class RaltaLixJNI {
}
