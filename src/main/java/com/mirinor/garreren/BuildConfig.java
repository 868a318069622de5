package com.mirinor.garreren;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
