/*
 * Holds first and last node-flag pairs plus an index and a flag, with no behavior.
 */
package solsavo.viewer.presentation;

class PairState
{
    public NodeFlagPair first;
    public NodeFlagPair last;

    private Integer index;
    private boolean flag;
}
