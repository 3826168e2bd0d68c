package com.raltetix.mvagent1;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
