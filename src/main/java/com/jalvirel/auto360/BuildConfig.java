package com.jalvirel.auto360;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
