/*
 * Runnable that Task.dispatchCompleted posts to the UI handler; it hands the task's result to
 * onTaskCompleted.
 */
package group.flowbird.mpp.tasks;

class CompletionNotifier implements Runnable
{
	final Task task;
	final Object result;


	CompletionNotifier(Task task, Object result){
		this.task = task;
		this.result = result;
	}

	@Override
	public void run()
	{
		task.onTaskCompleted(result);
	}
}
