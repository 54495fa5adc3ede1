package unnamed;

/**
 * A rule for an operator that follows its left operand: its precedence, and whether it groups
 * to the right (its right operand is parsed one level lower).
 */
abstract class ParseRule implements ResultRule {
	private int precedence;
	private boolean rightAssociative;

	/**
	 * The fields are private and set only here, so a rule never changes after it is built.
	 */
	ParseRule(int precedence, boolean rightAssociative) {
		this.precedence = precedence;
		this.rightAssociative = rightAssociative;
	}

	public int getPrecedence() {
		return precedence;
	}

	public boolean isRightAssociative() {
		return rightAssociative;
	}
}
