/*
 * Exposes the package's JPush message permission name as a string constant.
 */
package net.talsario.cesuo;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "net.talsario.cesuo.permission.JPUSH_MESSAGE";
	}
}
