/*
 * openWebview has an empty body, so the URL is ignored and nothing opens.
 */
package com.zensavio.gpublib;

public class OAuthWebview {
    public static void openWebview(String url) {
    }
}
