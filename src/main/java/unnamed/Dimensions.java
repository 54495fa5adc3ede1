package unnamed;

/**
 * A Dimensions object holds a start and an end value, whose end can be modified.
 */
public class Dimensions
implements ParseContext
{
	private int width;
	private int height;
	
	/**
	 * Constructs a Dimensions object with given values.
	 * @param width An integer specifying the start value.
	 * @param height An integer specifying the end value.
	 */
	public Dimensions(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Constructs a Dimensions object copying the start and end of another parse context.
	 * @param pc A ParseContext interface.
	 */
	public Dimensions(ParseContext pc)
	{
		this.width = pc.getStart();
		this.height = pc.getEnd();
	}
    
    // spans from the start of the first context to the end of the second
    public Dimensions(final ParseContext pc, final ParseContext pc2) {
        this.width = pc.getStart();
		this.height = pc2.getEnd();
    }
	
    
	/**
	 * Sets the end value for this object.
	 * @param pc A ParseContext, whose end value is taken.
	 */
	public void setHeight(ParseContext pc)
	{
		this.height = pc.getEnd();
	}
    
	/* (non-Javadoc)
	 * @see unnamed.ParseContext#getStart()
	 */
	public int getStart()
	{
		return this.width;
	}
    
	/* (non-Javadoc)
	 * @see unnamed.ParseContext#getEnd()
	 */
	public int getEnd()
	{
		return this.height;
	}
}
