package com.adjust.sdk;

import android.media.AudioManager;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.DisplayCutout;
import android.view.WindowManager;

public abstract class u_2 {
  public static int a(AudioManager manager) {
    // Stream 3 is AudioManager.STREAM_MUSIC.
    return manager.getStreamMinVolume(3);
  }
  
  public static PrecomputedText.Params.Builder j(TextPaint paint) {
    return new PrecomputedText.Params.Builder(paint);
  }
  
  public static void r(PrecomputedText.Params.Builder builder) {
    builder.build();
  }
  
  public static void s(DisplayCutout cutout) {
    cutout.getSafeInsetBottom();
  }
  
  public static void t(WindowManager.LayoutParams params) {
    // Mode 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES.
    params.layoutInDisplayCutoutMode = 1;
  }
  
  public static void u(WindowManager.LayoutParams params, int mode) {
    params.layoutInDisplayCutoutMode = mode;
  }
}
