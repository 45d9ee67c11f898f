package com.zensavio.gpublib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import d2.c_2;
import d2.g_2;
import d2.i_2;
import d2.m_2;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test only: makes the billing stand-in's purchase flow answer with the purchases set here (paid
 * or pending) instead of unpaid.
 */
@Implements(c_2.class)
public class PaidStore {
    static List<m_2> answer;

    @Implementation
    protected i_2 d(Activity activity, g_2 params) {
        new Handler(Looper.getMainLooper()).post(() -> AppBillingManager.getInstance().onPurchasesUpdated(new i_2(0, ""), answer));
        return new i_2(0, "");
    }
}
