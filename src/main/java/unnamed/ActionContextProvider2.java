/*
 * Supplies tool contexts for an action: primary and secondary requests both return whatever the
 * owner's createToolContext gives on that call.
 */
package unnamed;

import solsavo.tool.ActionContext;

class ActionContextProvider2 implements ContextProvider2 {
	final Comparators owner;

	ActionContextProvider2(Comparators owner) {
		this.owner = owner;
	}

	public ActionContext getPrimaryContext() {
		return this.owner.createToolContext();
	}

	public ActionContext getSecondaryContext() {
		return this.owner.createToolContext();
	}

}
