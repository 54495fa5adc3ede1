/*
 * Condition that schedules evaluation of an expression in a debug session, but only once there is
 * a current source whose class the session cannot yet look up. check returns false while there is
 * no source or the class is already found. Otherwise it hands the expression, accessCheck and
 * notifier to evaluateLater and returns true.
 */
package unnamed;

/**
 * {@link Condition2} for evaluating an expression
 */

	class ExpressionEvaluation implements Condition2 {

		final String expression;
		final boolean accessCheck;
		final MessageHandler notifier;
		final DebugSession session;
		/**
		 * Built once at class load by passing a stored string through decodeChars and then
		 * decodeString; toString returns it.
		 */
		private static String description = decodeString(decodeChars(""));

		ExpressionEvaluation(DebugSession session, String expression, boolean accessCheck, MessageHandler notifier) {
			super();
			this.session = session;
			this.expression = expression;
			this.accessCheck = accessCheck;
			this.notifier = notifier;
		}

		public boolean check() {
			RequestManager source = session.currentSource();
			if (source == null)
				return false;
			// A class already found under the source's name makes the condition false, so
			// evaluation is scheduled only while no such class is found.
			if (session.lookupClass(source.getName()) != null)
				return false;
			session.evaluateLater(expression, accessCheck, notifier);
			return true;
		}

		@Override
		public String toString() {
			return description;
		}
		
		private static char[] decodeChars(String raw) { char[] chars = raw.toCharArray(); if (chars.length == 1) chars[0] ^= 54; return chars; }
		private static String decodeString(char[] obs) { char[] chars = obs; for (int i = 0, n = obs.length; i < n; ++i) { switch (i % 5) { case 0: chars[i] ^= 30; break; case 1: chars[i] ^= 105; break; case 2: chars[i] ^= 4; break; case 3: chars[i] ^= 24; break; default: chars[i] ^= 54; } } return new String(chars).intern(); }

}
