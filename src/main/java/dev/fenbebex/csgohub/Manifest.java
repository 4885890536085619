/*
 * Holds a dot-prefixed permission name for cloud-to-device messages.
 */
package dev.fenbebex.csgohub;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
	}
}
