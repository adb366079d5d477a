/*
 * Runnable that Task.dispatchCancelled posts to the UI handler; it passes the cancellation
 * exception to the task's onTaskCancelled.
 */
package group.flowbird.mpp.tasks;

class CancellationNotifier implements Runnable
{
	final Task task;
	final Exception exception;

	CancellationNotifier(Task task, Exception exception){
		this.task = task;
		this.exception = exception;
	}

	@Override
	public void run()
	{
		task.onTaskCancelled(exception);
	}
}
