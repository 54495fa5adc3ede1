package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs outside programs whose output nobody reads: their output is
 * drained on background threads so that they never block on a full pipe.
 */
class ProcessRunner implements Runnable
{
	private final InputStream in;
	private final int maxChars;
	/**
	 * A StringBuffer, because one thread appends to it and another reads it in execWithTimeout.
	 */
	private final StringBuffer text = new StringBuffer();

	private ProcessRunner(InputStream in, int maxChars)
	{
		this.in = in;
		this.maxChars = maxChars;
	}

	/** Reads the stream to its end, keeping up to maxChars of it. */
	public void run()
	{
		try
		{
			Reader reader = new InputStreamReader(in);
			char[] buffer = new char[1024];
			// Reading goes on after the limit is reached, so the process never blocks on a full
			// pipe. Anything beyond the limit is dropped.
			for(int n; (n = reader.read(buffer)) >= 0;)
			{
				// This is the room left under maxChars. With maxChars 0 it is never positive, so
				// nothing is kept. Example: with maxChars 1500, a first read of 1024 keeps all
				// 1024 and the next read of 1024 keeps 476.
				int keep = Math.min(n, maxChars - text.length());
				if(keep > 0)
					text.append(buffer, 0, keep);
			}
		}
		catch(IOException e)
		{
			// the process has gone: nothing more to read
		}
		finally
		{
			// Closed even when reading fails.
			FileUtil.closeQuietly(in);
		}
	}

	private static Thread drain(Runnable runner)
	{
		Thread t = new Thread(runner);
		// Daemon threads, so a program that never ends its output does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Reads and drops the standard and error output of p, so it can run to its end. */
	static void drainProcessOutput(Process p)
	{
		drain(new ProcessRunner(p.getInputStream(), 0));
		drain(new ProcessRunner(p.getErrorStream(), 0));
		// Closing standard input gives the program end of input at once.
		FileUtil.closeQuietly(p.getOutputStream());
	}

	/**
	 * Starts the command and waits for it up to timeout milliseconds. When
	 * output is given, its first element gets up to maxChars of what the
	 * program wrote (standard and error output together). Returns the exit
	 * value, or -1 if the program still runs (it is left running).
	 */
	static int execWithTimeout(String[] command, long timeout, int maxChars, String[] output)
			throws IOException, InterruptedException
	{
		ProcessBuilder builder = new ProcessBuilder(command);
		// Error output is merged into the same stream, so one reader drains both and their
		// interleaving is kept.
		builder.redirectErrorStream(true);
		Process p = builder.start();
		FileUtil.closeQuietly(p.getOutputStream());
		// With no output wanted, maxChars is 0: the stream is still drained but nothing is kept.
		ProcessRunner reader = new ProcessRunner(p.getInputStream(), output == null ? 0 : maxChars);
		Thread t = drain(reader);
		// Single-element arrays let ExitCodeWaiter hand back the exit value and the interrupt
		// flag.
		int[] exit = new int[1];
		boolean[] interrupted = new boolean[1];
		Thread waiter = drain(new ExitCodeWaiter(exit, p, interrupted));
		// Waits at most timeout ms for the exit. A timeout of 0 waits forever, as Thread.join
		// does.
		waiter.join(timeout);
		// The run counts as done only when the waiter has finished and reported no interrupt.
		boolean done = !waiter.isAlive() && !interrupted[0];
		if(done)
			t.join(timeout);
		if(output != null)
			output[0] = reader.text.toString();
		// Returns -1 on a timeout or a reported interrupt. The process is not killed.
		return done ? exit[0] : -1;
	}
}
