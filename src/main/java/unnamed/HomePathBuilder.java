/*
 * Supplies SdkLocator's selected label as the name, or null when previewing.
 */
package unnamed;

class HomePathBuilder
extends NameResolverBase
{
    HomePathBuilder (String label) 
    { super (label); }
    
    @Override
    public String resolveName (boolean preview, 
                           EntryInfo2 e,
                           FileNode parent)
    { return preview ? null : SdkLocator.getSelectedLabel(); }
}
