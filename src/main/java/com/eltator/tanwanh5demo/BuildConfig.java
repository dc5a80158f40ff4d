package com.eltator.tanwanh5demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.eltator.h5.rxgbb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rxgbb";
  public static final int VERSION_CODE = 116;
  public static final String VERSION_NAME = "1.1.6";
}
