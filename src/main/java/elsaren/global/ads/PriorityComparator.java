/*
 * Sorts ads by ascending priority; equal priorities compare as 0.
 */
package elsaren.global.ads;

import java.util.Comparator;

public class PriorityComparator implements Comparator<BaseAd>
{
	@Override
	public int compare(BaseAd lhs, BaseAd rhs)
	{ return compareByPriority(lhs, rhs); }

	public int compareByPriority(BaseAd lhs, BaseAd rhs)
	{ return Integer.compare(lhs.priority, rhs.priority); }
}
