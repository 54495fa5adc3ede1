/*
 * Contract through which callers step through and report on TokenRange spans, write character
 * content and read back an integer status.
 */
package unnamed;

public interface ErrorReporter {
	
	public abstract int nextToken(TokenRange tokenrange);

	public abstract void report(String s, TokenRange tokenrange);

	public abstract void write(Object obj, char ac[], int i, String s);

	public abstract int getStatus();
}
