package unnamed;

public interface ErrorReporter {
	
	public abstract int resolve(TokenRange tokenrange);

	public abstract void report(String s, TokenRange tokenrange);

	public abstract void write(Object obj, char ac[], int i, String s);

	public abstract int count();
}
