package com.adjust.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import callbacks.InstallCallback;
import tasks.Options;
import support.HandlerFactory;
import support.InstallHelper;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallStep implements Runnable {
  // selects which step run() performs
  public final int step;
  public final Context context;

  public ProfileInstallStep(Context context, int step) {
    this.step = step;
    this.context = context;
  }

  @Override
  public final void run() {
    // Step 1 posts step 2 on the main looper after a delay. Step 2 hands step 3 to a single-thread
    // executor. Step 3, or any other value, runs the install.
    switch (this.step) {
      case 0:
        AdjustInstance.c(this.context);
        return;
      case 1:
        Handler handler;
        // From API 28 an async handler is made; older versions use a plain main-thread handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          handler = HandlerFactory.createAsync(Looper.getMainLooper());
        } else {
          handler = new Handler(Looper.getMainLooper());
        } 
        Random rand = new Random();
        // The delay is 5000 to 5999 ms.
        int delay = rand.nextInt(1000);
        long delayTime = (long)(delay + 5000);
        handler.postDelayed(new ProfileInstallStep(this.context, 2), delayTime);
        return;
      case 2:
        // With no core threads and zero keep-alive, the one worker thread ends once its queue is
        // empty.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        threadPoolExecutor.execute(new ProfileInstallStep(this.context, 3));
        return;
    } 
    Options options = new Options(0);
    InstallCallback callback = InstallHelper.defaultCallback;
    InstallHelper.install(this.context, options, callback, false);
  }

  /**
   * Starts at step 1, and the initializer argument is not kept.
   */
  public ProfileInstallStep(ProfileInstallerInitializer initializer, Context context) {
    this.step = 1;
    this.context = context;
  }
}
