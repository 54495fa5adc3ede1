package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class StaticNodeLoader extends ValueNode {

	private FrameFieldsNode notApplicableChild;
	private StackFrameVariables firstMarkerChild;
	private StackFrameVariables secondMarkerChild;

	final EvalSession session;

	StaticNodeLoader(EvalSession session) {
		super(session);
		this.session = session;
		notApplicableChild = new FrameFieldsNode(session);
		firstMarkerChild = new StackFrameVariables(session, true);
		secondMarkerChild = new StackFrameVariables(session, false);
	}

	@Override
	public boolean isEditable() { 	
		return false;
	}

	@Override
	public boolean isExpandable() {
		return false;
	}

	@Override
	protected String getValueText() {
		return "";
	}

	@Override
	public boolean expand(EvalContext2 parentNode, boolean skipLoad, boolean force) {
		if (parentNode == null)
			return true;
		if (session.detached) {
			parentNode.removeAllChildren();
			return true;
		}
		notApplicableChild.load(AccessLevel.NOT_APPLICABLE, false, false, false, null, null, null, null, null, false, null, null, ObjectKind.CLASS);
		firstMarkerChild.load(AccessLevel.MARKER, false, false, false, null, null, null, null, null, false, null, null, ObjectKind.CLASS);
		if (!session.compact)
			secondMarkerChild.load(AccessLevel.MARKER, false, false, false, null, null, null, null, null, false, null, null, ObjectKind.CLASS);
		if (parentNode.getChildCount() == 0) {
			EvalContext2 newNode = parentNode.addChild(notApplicableChild.row, true, false);
			parentNode.add(newNode);
			newNode = parentNode.addChild(firstMarkerChild.row, true, true);
			parentNode.add(newNode);
			if (!session.compact) {
				newNode = parentNode.addChild(secondMarkerChild.row, true, true);
				parentNode.add(newNode);
			}
		}
		else {
			EvalContext2 child = parentNode.childAt(0);
			child.setRow(notApplicableChild.row);
			child = parentNode.childAt(1);
			child.setRow(firstMarkerChild.row);
			if (!session.compact) {
				child = parentNode.childAt(2);
				child.setRow(secondMarkerChild.row);
			}
		}
		for (int i = 0; i < parentNode.getChildCount(); ++i) {
			EvalContext2 newNode = parentNode.childAt(i);
			Object row = newNode.getUserObject();
			ValueLabel userObject = (ValueLabel) row;
			ValueNode2 owner = userObject.getOwner();
			owner.expand(newNode, skipLoad, force);
		}
		return true;
	}

	@Override
	public String describe(List includeFlavors, List excludeFlavors,
			ReferenceType expressionBase) {
		return "";
	}



}
