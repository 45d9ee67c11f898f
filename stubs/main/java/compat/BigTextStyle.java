/*
 * Small working replacement for a renamed support-library class, written on the framework's
 * Notification API.
 */
package compat;

/** The big text style of a notification. */
public class BigTextStyle {
    public CharSequence bigText;
}
