/*
 * Shared node defaults: antialiased text is on until changed, the default label is always used,
 * and the allowed-action mask starts at Node.ALL.
 */
package flgl.graph;

/**
 * Default properties shared by the nodes of a graph.
 */
public class NodeGlobalProperties implements Node.GlobalProperties {
    private boolean antialiasedText = true;
    private int allowedActions = Node.ALL;

    public NodeGlobalProperties() {
    }

    public boolean useDefaultLabel() {
	return true;
    }

    public boolean useAntialiasedText() {
	return antialiasedText;
    }

    public void setAntialiasedText(boolean antialiasedText) {
	this.antialiasedText = antialiasedText;
    }

    public int getAllowedActions() {
	return allowedActions;
    }

    public void disallowActions(int action) {
	// When action's bits lie within ALL, ALL - action clears just those bits; nothing here sets
	// them again.
	allowedActions &= Node.ALL - action;
    }
}
