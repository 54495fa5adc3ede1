package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * What ScriptParser parses: a script (imports and statements as typed at the interactions
 * prompt), or, in its subclass, a whole compilation unit.
 */
public class ScriptNode extends AbstractIntPair {
	private List children;

	public ScriptNode(List items) {
		// The span runs from the first item's start to the last item's end; an empty list gives 0
		// to 0. Items must be ParseContext.
		super(items.isEmpty() ? 0 : ((ParseContext) items.get(0)).getStart(), items.isEmpty() ? 0 : ((ParseContext) items.get(items.size() - 1)).getEnd());
		this.children = items;
	}

	public ScriptNode(int start, int end) {
		super(start, end);
		// A shared, immutable empty list: visit finds nothing to visit.
		this.children = Collections.EMPTY_LIST;
	}

	public void visit(NodeVisitor2 visitor) {
		// Children are visited in order and must also be MessageHandler3.
		for (Iterator it = children.iterator(); it.hasNext();) {
			((MessageHandler3) it.next()).visit(visitor);
		}
	}

	public List getChildren() {
		// A read-only view: the list passed in is kept, not copied, so later changes to it still
		// show here.
		return Collections.unmodifiableList(children);
	}
}
