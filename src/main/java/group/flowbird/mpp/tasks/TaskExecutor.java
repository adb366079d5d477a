package group.flowbird.mpp.tasks;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Very basic thread pool whose queue orders the waiting tasks by ascending priority value
 */
public class TaskExecutor extends ThreadPoolExecutor
{

	public TaskExecutor()
	{
		// The unbounded queue keeps the pool at 5 threads; queued Runnables must be Prioritizable,
		// so pass Tasks to execute, not submit.
		super(5, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(10, new PriorityComparator()));
	}

	public void warmUp()
	{
	}
}
