package com.valvono.gujin;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
