/*
 * Runs a loop as a filter step: it optionally pushes a scope, tries the fallback step once, then
 * repeats the source step until it yields a usable result, the condition fails or the loop is
 * cancelled. Results from the fallback step and from value holders go through filter before they
 * are returned. Named references are returned as they are unless their name is null or excluded.
 * Side-effect evaluators run only on passes that yield nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

final class Assignment extends AbstractFilter {
	
	private Evaluator target;
	private AbstractFilter source;
	private boolean skipIfFalse;
	private AbstractFilter fallback;
	private List sideEffects;
	private boolean scoped;
	
	final ExpressionEvaluator owner;
	private static String errorText = decodeString(decodeChars(""));

	/**
	 * Private constructor; the package-level constructor below forwards to it.
	 */
	private Assignment(ExpressionEvaluator evaluator, List names, Evaluator result, AbstractFilter step1, boolean skipIfFalse, AbstractFilter step2, List sideEffects, boolean scoped, Node3 item) {
		super(evaluator, names, item);
		this.owner = evaluator;
		this.target = result;
		this.source = step1;
		this.skipIfFalse = skipIfFalse;
		this.fallback = step2;
		this.sideEffects = sideEffects;
		this.scoped = scoped;
	}

	@Override
	public BlockResult build() throws EvalException2, ConfigParseException {
		// The scope pushed here is popped in the finally block, so every return, break and
		// exception leaves the evaluator's scope stack balanced.
		if(this.scoped)
			this.owner.pushScope();

		try {
			// Start with the fallback step
			if(this.fallback != null) {
				BlockResult next = this.fallback.build();
				// A non-null fallback result is filtered and returned without entering the loop;
				// null falls through to the loop.
				if(next != null) {
					return this.filter(next);
				}
			}

			do {
				// Checked at the start of every pass so that an endless loop can still be stopped;
				// cancellation throws rather than returning null.
				if(this.owner.cancelFlag.isSet())
					throw new ConfigParseException(errorText);

				// Pre-test the loop condition
				if(this.skipIfFalse && this.target != null) {
					// The condition result is converted with toMirror and cast to BooleanValue2;
					// false breaks out, and the method returns null.
					BooleanValue2 result = (BooleanValue2)this.owner.toMirror(this.target.getResult());
					if(BooleanValue2.getBooleanValue(result) == false) {
						break;
					}
				}

				// Next step
				BlockResult next = this.source.build();
				if(next != null) {
					// A holder with a null value ends the whole loop instead of going on to the
					// next pass.
					if(next instanceof NamedValueHolder) {
						if(((NamedValueHolder)next).getValue() != null) {
							return this.filter(next);
						}
						else
							break;
					}
					else if(next instanceof NamedReference) {
						String s = ((NamedReference)next).getName();
						// A nameless or excluded reference is dropped and the pass continues to
						// the side effects; any other reference is returned unfiltered, as is any
						// result of another type.
						if(s == null || this.isExcluded(s)) {
							next = null;
						}
						else {
							return next;
						}
					}
					else {
						return next;
					}

				}

				// Each side-effect evaluator is run for its effect only, and its result is
				// discarded.
				if(this.sideEffects != null) {
					Iterator side = this.sideEffects.iterator();
					while(side.hasNext()) {
						Evaluator result2 = (Evaluator)side.next();
						result2.getResult();
					}
				}

			} while(this.skipIfFalse || this.target == null || BooleanValue2.getBooleanValue((BooleanValue2)this.owner.toMirror(this.target.getResult())));
			return null;
		}
		finally {
			if(this.scoped)
				this.owner.popScope();
		}
	}
    /**
     * The marker is not stored; every other argument is forwarded to the private constructor.
     */
    Assignment(ExpressionEvaluator evaluator, List names, Evaluator result, AbstractFilter step1, boolean skipIfFalse, AbstractFilter step2, List sideEffects, boolean scoped, Node3 item, Marker marker) {
        this(evaluator, names, result, step1, skipIfFalse, step2, sideEffects, scoped, item);
    }

	private static char[] decodeChars(String s) {
       char[] ac = s.toCharArray();
       if(ac.length == 1)
           ac[0] = (char)(ac[0] ^ 0x6b);
       return ac;
   }

   /**
    * XORs the character at position i with one of five key characters chosen by i % 5, then
    * interns the resulting string.
    */
   private static String decodeString(char[] ac) {
       char c = '\0';
       int i;
       for(i = ac.length; i > 0; i--) {
           char c1 = ac[c];
           char c2;
           switch(c % 5) {
           case 0:
               c2 = 't';
               break;
           case 1:
               c2 = '\021';
               break;
           case 2:
               c2 = '\003';
               break;
           case 3:
               c2 = '*';
               break;
           default:
               c2 = 'k';
               break;
           }
           ac[c] = (char)(c1 ^ c2);
           c++;
       }
       return (new String(ac)).intern();
   }

}
