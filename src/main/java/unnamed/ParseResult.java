package unnamed;

/**
 * How a table-driven parse (LrParser) ended: accepted, stopped by an action, a syntax error at
 * the end of the text or before it, or a parser stack too deep.
 */
public enum ParseResult {
	SUCCESS,
	ABORT,
	/**
	 * Both error results mean a syntax error. They differ only in whether the whole text had been
	 * read.
	 */
	PARSE_ERROR_AT_EOF,
	PARSE_ERROR_BEFORE_EOF,
	PARSER_STACK_OVERFLOW
}
