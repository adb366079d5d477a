package group.flowbird.mpp.tasks;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs doWork on a pool thread and reports the outcome to one of the three callbacks through the
 * shared handler.
 */
public abstract class Task<TParams, TProgress, TResult> implements Prioritizable, Runnable
{
	/**
	 * Shared by all tasks and bound to the thread that constructs the first Task, so that thread
	 * must have a Looper.
	 */
	private static Handler handler;

	/**
	 * Called on the UI thread when the task is successfully completed.
	 *
	 * @param result
	 *            result from {@link #doWork(Object)}
	 */
	protected abstract void onTaskCompleted(TResult result);

	/**
	 * Called on the UI thread when the task fails.
	 *
	 * @param x
	 *            the exception thrown in {@link #doWork(Object)}
	 */
	protected abstract void onTaskFailed(Exception x);

	/**
	 * Called on the UI thread when the task is cancelled.
	 *
	 * @param x
	 *            the cancellation exception
	 */
	protected abstract void onTaskCancelled(Exception x);

	/**
	 * Dispatches the task to the UI handler.
	 *
	 * @param task
	 *            task to dispatch
	 * @param result
	 *            the result of doWork()
	 */
	static void dispatchCompleted(Task<?, ?, ?> task, Object result)
	{
		// handler is set by the first Task constructor, so dispatch only works after a Task
		// exists.
		handler.post(new CompletionNotifier(task, result));
	}

	/**
	 * Dispatches the fact the task has encountered an error to the UI handler.
	 *
	 * @param task
	 *            task to dispatch
	 * @param x
	 *            the exception thrown in {@link #doWork(Object)}
	 */
	static void dispatchFailed(Task<?, ?, ?> task, Exception x)
	{
		handler.post(new FailureNotifier(task, x));
	}

	/**
	 * Dispatches the task to the UI handler.
	 *
	 * @param task
	 *            task to dispatch
	 * @param x
	 *            the cancellation exception
	 */
	static void dispatchCancelled(Task<?, ?, ?> task, Exception x)
	{
		handler.post(new CancellationNotifier(task, x));
	}

	/**
	 * Read by pool threads through PriorityComparator; changing it after the task is queued does
	 * not reorder the queue.
	 */
	private volatile int priority;

	private final WorkCallable callable;
	private final ResultFuture future;

	public Task()
	{
		super();
		// We should be called from the UI thread, this allows us to dispatch
		// events to the UI later on.
		if (handler == null)
			handler = new Handler();
		callable = new WorkCallable();
		future = new ResultFuture(callable);
	}

	/**
	 * Cancelling before run makes run a no-op; done then runs on the cancelling thread and posts
	 * onTaskCancelled.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		return future.cancel(mayInterruptIfRunning);
	}

	@Override
	public int getPriority()
	{
		return priority;
	}

	public boolean isCancelled()
	{
		return future.isCancelled();
	}

	@Override
	public void run()
	{
		future.run();
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	/**
	 * To be implemented, computes the task.
	 *
	 * @return result or null
	 */
	protected abstract TResult doWork(TParams params);

	private class WorkCallable implements Callable<TResult>
	{

		@Override
		public TResult call() throws Exception
		{
			// doWork always receives null here; no parameters are ever passed in.
			return doWork(null);
		}

	}

	private class ResultFuture extends FutureTask<TResult>
	{

		public ResultFuture(Callable<TResult> callable)
		{
			super(callable);
		}

		@Override
		protected void done()
		{
			try
			{
				// done runs only after completion, so get returns at once or throws.
				TResult result = get();
				dispatchCompleted(Task.this, result);
			}
			catch (InterruptedException e)
			{
				// An interrupt while reading the result is reported as a failure, not a
				// cancellation.
				Log.w("Task", e);
				dispatchFailed(Task.this, e);
			}
			catch (ExecutionException e)
			{
				// The task has thrown an exception
				dispatchFailed(Task.this, e);
			}
			catch (CancellationException e)
			{
				// The task's been cancelled
				dispatchCancelled(Task.this, e);
			}
			catch (Exception e)
			{
				// It really shouldn't happen...
				Log.e("Task", "An unexpected error occured while executing doWork().", e);
				throw new RuntimeException("An unexpected error occured while executing doWork().", e);
			}
		}

	}
}
