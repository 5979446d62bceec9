package com.dorvilin.cms;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
