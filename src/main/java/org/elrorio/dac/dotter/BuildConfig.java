package org.elrorio.dac.dotter;

// Auto-generated build configuration. Includes whether the App is a
// debug build. Always use this constant when deciding to run debug-only
// code (e.g. analytics, logging, etc.)
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
