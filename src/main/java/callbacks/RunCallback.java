package callbacks;

/**
 * A task whose run() hands on to onRun(), so that it can be posted as a Runnable.
 */
public abstract class RunCallback implements Runnable
{
	/**
	 * Final, so subclasses put their work in onRun instead of run.
	 */
	@Override
	public final void run()
	{
		onRun();
	}

	protected abstract void onRun();
}
