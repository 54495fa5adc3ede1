/*
 * Keeps private counts and last messages for errors, warnings, skips and retries, along with start
 * and end times.
 */
package unnamed;

class ErrorTally { 

	  private int errorCount;
	  private String lastError;
	  private int warningCount;
	  private String lastWarning;
	  private int skipCount;
	  private String lastSkip;
	  private int retryCount;
	  private String lastRetry;
	  private long startTime;
	  private long endTime;

	private ErrorTally(){}
	
	private boolean isDeadlinePassed(){
		// Zero means a time is unset, so the deadline counts as passed only when both times are
		// set and end precedes start.
		return startTime != 0 && endTime != 0 && endTime < startTime;
	}

	private boolean hasPendingIssues(){
		// Retries alone never make issues pending.
		return isDeadlinePassed() || errorCount > 0 || warningCount > 0 || skipCount > 0;
	}
}
