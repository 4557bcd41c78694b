package com.obravan.games.landlord.qh360;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
