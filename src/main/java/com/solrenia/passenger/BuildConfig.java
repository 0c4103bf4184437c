package com.solrenia.passenger;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.passenger";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tla";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "2.7";
}
