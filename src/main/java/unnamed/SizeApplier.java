package unnamed;

/**
 * Applies a size pair to a node visitor.
 */
public class SizeApplier extends AbstractIntPair
{
    /**
     * Creates a new size applier with the given width and height.
     *
     * @param width The width for this pair.
     * @param height The height for this pair.
     */
    public SizeApplier(int width, int height)
    {
        super(width, height);
    }
    
    /**
     * Applies the saved pair value to v.
     *
     * @param v The visitor on which to apply the saved pair value.
     */
    public void visit(NodeVisitor2 v)
    {
        v.setSize(getStart(), getEnd());
    }
	
	// Overriding.
	
	public void visit(Object o)
	{
		visit((NodeVisitor2) o);
	}
}
