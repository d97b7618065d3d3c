/*
 * Byte codes for where a restaurant details screen was opened from.
 */
package bralaLin.Restaurants;

public class Common
{
	public static final byte SOURCE_NONE = -1;
	public static final byte SOURCE_RESERVATION = 0;
}
