package unnamed;

import java.util.List;

/**
 * Walks the syntax tree that ScriptParser builds: each node visits its parts first and then
 * reports itself with the offsets of its pieces (start, keyword ends, bodies, end). The
 * structure-diagram generator (InstructionEmitter) turns the reports into the diagram's marks,
 * the code-profile recorder (ByteCodeEmitter) into ranges and lines.
 */
public interface NodeVisitor2 {
	/** The compilation unit: the offsets of its opening and its closing parentheses. */
	void visitDeclaration(List openings, List closings);

	/** A package declaration. */
	void setSize(int start, int end);

	/** An import declaration. */
	void visitSpan(int start, int end);

	/** An interface declaration (its body braces). */
	void visitSequence(boolean open, boolean flag, int start, int headerEnd, Declaration openBrace, int bodyStart, Declaration closeBrace, int end);

	/** The body of an anonymous class. */
	void onStoreRef(int start, int headerEnd, Declaration openBrace, int bodyStart, Declaration closeBrace, int end);

	/** An enum declaration. */
	void onTripleChanged(int start, int headerEnd, Declaration openBrace, Declaration semicolon, Declaration closeBrace, int end);

	/** A class declaration. */
	void visitRange(int start, int headerEnd, Declaration openBrace, Declaration closeBrace, int end);

	/** An annotation type declaration. */
	void onNodeMoved(int start, int headerEnd, Declaration openBrace, Declaration closeBrace, int end);

	/** A method without a body. */
	void visitOffsetPair(int start, int end);

	/** A field declaration. */
	void onColumnsRemoved(int start, int end);

	/** A method or constructor with its body (-1 for none). */
	void onFlagRangeChanged(boolean flag, int start, int headerEnd, int bodyStart, int bodyEnd, int end);

	/** A lambda body block. */
	void visitEnd(int start, int arrowEnd, int end);

	/** An enum constant with its optional class body. */
	void onPairMoved(int start, int headerEnd, Declaration openBrace, int bodyStart, Declaration closeBrace, int end);

	/** A stretch without own structure (an empty enum constant, the comma after a constant). */
	void onRangeStarted(int start, int end);

	/** A throw statement. */
	void visitRange(int start, int end);

	/** The braces of a lambda body, and where its last statement starts. */
	void visitStart(Declaration openBrace, int lastStart, Declaration closeBrace);

	/** An expression statement; nested tells whether the expression holds a class or block body. */
	void visitRange(int start, int end, boolean nested);

	/** A local variable declaration. */
	void visitList(int start, int end);

	/** A while statement. */
	void visitBinary(int start, int headerStart, int conditionStart, int conditionEnd, int bodyStart, int end);

	/** A do statement. */
	void onEightChanged(int start, int headerStart, int bodyStart, int bodyEnd, int whileStart, int conditionStart, int conditionEnd, int end);

	/** A for statement. */
	void visitRange(int start, int headerStart, int conditionStart, int conditionEnd, int bodyStart, int end);

	/** A break statement: how many labelled statements out it jumps (-1 for none). */
	void visitIndexedStatement(int start, int depth, int end);

	/** A continue statement. */
	void visitLane(int start, int depth, int end);

	/** A return statement. */
	void onSpanChanged(int start, int end);

	/** An empty statement. */
	void onSpanStarted(int start, int end);

	/** An assert statement. */
	void onSpanEnded(int start, int end);

	/** A synchronized statement. */
	void onQuadChanged(int start, int bodyStart, int bodyEnd, int end);

	/** A block statement; nested when it is the body of another statement. */
	void onFlaggedChange(int start, int bodyStart, int end, boolean nested);

	/** An if statement. */
	void visitLoop(int start, int headerStart, int conditionStart, int conditionEnd, int thenStart, int end);

	/** An else or else-if branch (-1 for the condition of a plain else). */
	void visitPaint(int start, int conditionStart, int conditionEnd, int bodyStart, int end);

	/** A switch statement. */
	void visitChoice(int start, int headerStart, Declaration openBrace, int lastCase, Declaration closeBrace, int end);

	/** A case group of a switch. */
	void visitStatementBlock(int start, int labelsEnd, int end);

	/** A try statement. */
	void visitComposite(boolean hasFinally, int start, int headerStart, int bodyStart, int bodyEnd, int firstHandler, int end);

	/** A catch or finally clause. */
	void visitList(boolean isFinally, int start, int bodyStart, int bodyEnd, int end);

	/** A static initializer. */
	void onLevelChanged(int start, int end);

	/** An instance initializer. */
	void visitWrappedBlock(int start, int end);

	/** Every statement: its labels, whether it is the body of another statement, and whether it is a block. */
	void onList(int start, List labels, int end, boolean nested, boolean block);
}
