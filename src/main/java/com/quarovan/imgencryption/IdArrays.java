/*
 * Holds three fixed int tables with five, six and four entries. final fixes only the array
 * references, so any code can still change the elements.
 */
package com.quarovan.imgencryption;

public final class IdArrays {
	public static final int[] modeIds = new int[] {2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
	public static final int[] styleIds = new int[] {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
	public static final int[] iconIds = new int[] {2130771980, 2130771981, 2130771982, 2130771983};
}
