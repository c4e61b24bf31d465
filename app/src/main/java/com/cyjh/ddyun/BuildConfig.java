package com.cyjh.ddyun;

/**
 * Build settings of the client app (a Maven build writes no BuildConfig, so it is kept here).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
