package unnamed;

/** What a message shown in the interactions window is (MessageActionListener). */
enum MessageFlag
{
	/**
	 * Marks a message as an error; it is the only flag.
	 */
	IS_ERROR
}
