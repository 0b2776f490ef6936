package com.vellelor.iReaderFreePDF;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
