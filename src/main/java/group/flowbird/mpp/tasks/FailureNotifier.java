/*
 * Runnable that Task.dispatchFailed posts to the UI handler; it passes the failure exception to
 * the task's onTaskFailed.
 */
package group.flowbird.mpp.tasks;

class FailureNotifier implements Runnable
{
	final Task task;
	final Exception exception;

	FailureNotifier(Task task, Exception exception){
		this.task = task;
		this.exception = exception;
	}

	@Override
	public void run()
	{
		task.onTaskFailed(exception);
	}
}
