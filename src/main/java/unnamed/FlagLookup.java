package unnamed;

/**
 * Returns values indicating whether the flag is set.
 */
class FlagLookup implements CodeLookup
{
	public boolean hasFlag(short fc) { return CodeTables.flags[fc]; }
	
	public double getPrimaryValue(short fc) { return CodeTables.primaryValues[fc]; }
	
	public double getSecondaryValue(short fc) { return CodeTables.secondaryValues[fc]; }
}
