/*
 * Expression leaf node that reads a weight at a fixed index from one of two LinkNameWeights
 * tables, chosen at construction.
 */
package solsavo.viewer.presentation;

class LookupNode implements ConfidenceEQ.Node
{
    private int index;
    private boolean useFirstTable;

    LookupNode(int index, boolean first)
    {
        this.index = index;
        useFirstTable = first;
    }

    public double eval()
    {
        // The table is read at each evaluation, so later changes to its entries are seen, and an
        // index outside the table throws.
        if (useFirstTable) {            
            return LinkNameWeights.primaryWeights[index];
        }
        else {
            return LinkNameWeights.secondaryWeights[index];          
        }         
    }
}
