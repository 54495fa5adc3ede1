package solsavo.viewer;

/**
 * <code>ViewerInfo</code> is used to store information describing particular viewers.
 */
public class ViewerInfo {
    /**
     * A short description of the viewer
     */
    private String shortDescription;

    /**
     * A long description of the viewer
     */
    private String longDescription;

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

}
