package com.soldevel.allnetworksussdcodes;

/**
 * Holds permission names as constants, each prefixed with the package name.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission for cloud to device messaging.
		 */
		public static final String C2D_MESSAGE = "com.soldevel.allnetworksussdcodes.permission.C2D_MESSAGE";
	}
}
