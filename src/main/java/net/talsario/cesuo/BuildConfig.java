package net.talsario.cesuo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
