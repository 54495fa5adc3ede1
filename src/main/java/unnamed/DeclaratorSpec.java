/*
 * Holds one declarator: a source span from start to end, a parsed node or a fallback expression,
 * and a repeat count. render formats the node, or the fallback when the node is null, with the
 * given characters, then appends repeatUnit once per repeat. accept does nothing, so visit only
 * casts its argument and returns.
 */
package unnamed;

public class DeclaratorSpec implements Markable {

	private int start;
	private Declaration node;
	private Expression fallback;
	private int repeat;
	private int end;
	private static String repeatUnit = decodeString(decodeChars(""));

	
	public DeclaratorSpec(int start, Declaration node, Expression fallback, int repeat, int end) {
		super();
		this.start = start;
		this.node = node;
		this.fallback = fallback;
		this.repeat = repeat;
		this.end = end;
	}

	public void accept(NodeVisitor2 visitor) {
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public Declaration getNode() {
		return node;
	}
	
	public Expression getFallback() {
		return fallback;
	}

	public int getRepeat() {
		return repeat;
	}

	/**
	 * True only with zero repeats and a node present; a negative repeat also counts as not
	 * repeated.
	 */
	public boolean isNodeOnly() {
		return repeat == 0 && node != null;
	}
	
	public boolean isRepeated() {
		return repeat > 0;
	}

	public String render(char[] chars) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < repeat; ++i)
			builder.append(repeatUnit);
		// A null node needs a non-null fallback. With repeat 2, the result is the formatted text
		// followed by repeatUnit twice.
		return (node == null ? fallback.format(chars) : node.format(chars)) + builder;
	}

    public void visit(Object visitor) {
    	// Any visitor that is not a NodeVisitor2 throws ClassCastException here.
    	accept((NodeVisitor2) visitor);
    }
	
	private static char[] decodeChars(String raw) { char[] chars = raw.toCharArray(); if (chars.length == 1) chars[0] ^= 25; return chars; }
	private static String decodeString(char[] obs) { char[] chars = obs; for (int i = 0, n = obs.length; i < n; ++i) { switch (i % 5) { case 0: chars[i] ^= 82; break; case 1: chars[i] ^= 38; break; case 2: chars[i] ^= 79; break; case 3: chars[i] ^= 44; break; default: chars[i] ^= 25; } } return new String(chars).intern(); }

}
