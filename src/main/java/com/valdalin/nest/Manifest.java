/*
 * Holds the package's custom permission name as a constant.
 */
package com.valdalin.nest;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.valdalin.nest.permission.C2D_MESSAGE";
	}

}
