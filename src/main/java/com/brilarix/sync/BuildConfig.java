package com.brilarix.sync;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
