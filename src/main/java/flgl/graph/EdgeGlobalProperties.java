package flgl.graph;

/**
 * Default properties shared by the edges of a graph.
 */
public class EdgeGlobalProperties {
    private int allowedActions = Edge.ALL;

    public EdgeGlobalProperties() {
    }

    public int getAllowedActions() {
	return allowedActions;
    }

    public void disallowActions(int action) {
	// action must consist of bits of ALL. Then ALL - action equals ALL without those bits, and the
	// AND clears them.
	allowedActions &= Edge.ALL - action;
    }
}
