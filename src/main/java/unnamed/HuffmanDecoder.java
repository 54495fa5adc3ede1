/*
 * Abstract base exposing public dimension fields, several short arrays and an ErrorReporter, with
 * two abstract decoding methods for subclasses to implement.
 */
package unnamed;

public abstract class HuffmanDecoder {

	public int width;
	public int height;
	public int depth;
	public short[] codeLengths;
	public short[] symbols;
	public short[] offsets;
	public short[] counts;
	public short[] bases;
	public short[] limits;
	public short[] permutations;
	public short[] lengths;
	public ErrorReporter state;


	public abstract int decodeSymbol(int code);

	public abstract int decodeBlock(int position, TokenRange[] ranges, int count, Object[] data) throws Exception;
}
