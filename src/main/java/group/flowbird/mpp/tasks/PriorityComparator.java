package group.flowbird.mpp.tasks;

import java.util.Comparator;

class PriorityComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		// Warning: the use of subtraction on ints may produce arithmetic
		// overflow, which breaks the relation of order.
		Prioritizable p1 = (Prioritizable) o1;
		Prioritizable p2 = (Prioritizable) o2;
		// Lower priority values sort first; equal priorities leave their relative order undefined.
		return (p1.getPriority() - p2.getPriority());
	}
}
