/*
 * Blocks until the process ends and stores its exit code in exitValue[0], or sets interrupted[0]
 * instead; the shared one-element arrays carry these results back to the caller.
 */
package unnamed;

class ExitCodeWaiter implements Runnable {
	final int[] exitValue;
	final Process process;
	final boolean[] interrupted;
	ExitCodeWaiter(int[] exitValue,
			Process process, boolean[] interrupted){
		
		this.exitValue = exitValue;
		this.process = process;
		this.interrupted = interrupted;
	}
	public void run(){
		try{
			exitValue[0] = process.waitFor();
		}catch(InterruptedException e){
			interrupted[0] = true;
		}
	}
}
