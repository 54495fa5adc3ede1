/*
 * An on/off border whose visibility follows, at each isVisible call, whether the component that
 * TipWindow._access$1100 returns for the owner is opaque.
 */
package unnamed;

import solsavo.viewer.OnOffBorder;

class OpaqueBorder extends OnOffBorder
{
	final DropTargetHost host;
    final TipWindow owner;

    OpaqueBorder(TipWindow window, DropTargetHost host)
    {
    	super();
        owner = window;
        this.host = host;
    }

    @Override
    public boolean isVisible()
    {
        return TipWindow._access$1100(owner).isOpaque();
    }
}
