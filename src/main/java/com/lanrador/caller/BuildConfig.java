package com.lanrador.caller;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
