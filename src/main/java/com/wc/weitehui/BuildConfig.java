package com.wc.weitehui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
