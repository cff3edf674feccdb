package com.elratro.idemat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elratro.idemat";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.9.0";
  public static final int VERSION_CODE = 20900;
}
