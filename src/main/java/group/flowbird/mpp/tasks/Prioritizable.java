/*
 * Exposes an integer priority that PriorityComparator subtracts to order the tasks waiting in
 * TaskExecutor's queue.
 */
package group.flowbird.mpp.tasks;

public interface Prioritizable
{
	public int getPriority();
}
