/*
 * Models a node made of optional leading statements, one required main statement, a list of
 * trailing statements and an optional final entry. visitBody walks the children in that source
 * order and then reports the node's own offsets to the visitor, so the visitor sees every child
 * before the summary call. The getters return the lists as read-only views.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class CompositeNode2 extends AbstractRange {
	
	private List preStatements;
	
	private BodyNode mainStatement;
	
	private List postStatements;
	
	private ListEntryNode finalStatement;

	public CompositeNode2(int startOffset, List preStatements, BodyNode mainStatement, List postStatements, ListEntryNode finalStatement, int length) {
		super(startOffset, length);
		this.preStatements = preStatements;
		this.mainStatement = mainStatement;
		this.postStatements = postStatements;
		this.finalStatement = finalStatement;
	}

	@Override
	public void visitBody(NodeVisitor2 visitor) {
		if (preStatements != null) {
			for (ValueEntry2 statement : (List<ValueEntry2>)preStatements) {
				statement.visit(visitor);
			}
		}
		// mainStatement and postStatements are dereferenced without checks, so only preStatements
		// and finalStatement may be null.
		mainStatement.visit(visitor);
		for (ListEntryNode statement : (List<ListEntryNode>)postStatements) {
			statement.visit(visitor);
		}
		if (finalStatement != null) {
			finalStatement.visit(visitor);
		}
		int delimiterPos = -1;
		// The delimiter offset is the start of the first trailing statement, else the start of the
		// final entry, else -1. For example, no trailing statements and a final entry starting at
		// 57 gives 57.
		if (postStatements.size() > 0) {
			delimiterPos = ((ListEntryNode)postStatements.get(0)).getStart();
		} else if (finalStatement != null) {
			delimiterPos = finalStatement.getStart();
		}
		visitor.visitComposite(finalStatement != null, getCurrentStart(), getInitialStart(), mainStatement.getStart(), mainStatement.getEnd(), delimiterPos, getLength());
	}

	public List getPreStatements() {
		if (preStatements == null) {
			return null;
		}
		// This is a read-only view. Callers cannot add or remove items, but changes to the list
		// passed to the constructor still show through. A null list is returned as null rather
		// than as an empty list.
		return Collections.unmodifiableList(preStatements);
	}

	public List getPostStatements() {
		return Collections.unmodifiableList(postStatements);
	}

	public ListEntryNode getFinalStatement() {
		return finalStatement;
	}

	public BodyNode getMainStatement() {
		return mainStatement;
	}
}
