/*
 * Names the nine rotation pivot positions of a 3x3 grid as ints 0-8, numbered row by row from the
 * top left, so value = row × 3 + column; RIGHT_CENTER is 1×3+2 = 5.
 */
package com.galvano.RuleTheSky;

class TRotationPivot
{
		public static final int ROTATION_PIVOT_LEFT_TOP = 0;
		public static final int ROTATION_PIVOT_CENTER_TOP = 1;
		public static final int ROTATION_PIVOT_RIGHT_TOP = 2;

		public static final int ROTATION_PIVOT_LEFT_CENTER = 3;
		public static final int ROTATION_PIVOT_CENTER_CENTER = 4;
		public static final int ROTATION_PIVOT_RIGHT_CENTER = 5;

		public static final int ROTATION_PIVOT_LEFT_BOTTOM = 6;
		public static final int ROTATION_PIVOT_CENTER_BOTTOM = 7;
		public static final int ROTATION_PIVOT_RIGHT_BOTTOM = 8;
}
