package unnamed;

/**
 * Uncaught exception handler that ignores the thread and passes every throwable to
 * CrashReporter.reportThrowable.
 */
class UncaughtHandler implements Thread.UncaughtExceptionHandler
{

	public void uncaughtException( Thread thread, Throwable e )
	{
		CrashReporter.reportThrowable( e );
	}
}
