package com.dramevan.zhitiandi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
