package unnamed;

/** Whether programs are compiled and run for debugging. */
public enum DebugLevel
{
	NORMAL, DEBUG
}
