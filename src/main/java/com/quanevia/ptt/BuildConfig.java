package com.quanevia.ptt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
