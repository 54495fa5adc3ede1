package unnamed;

public class TokenState
{

    final ActionPanel2 panel;

    protected char[] text;
    protected int index;
    protected int length;
    protected char[] styles;

    char[] saved;
    char[] scratch;
    int count;
    int limit;
    int mark;
    int depth;
    int position;

    int flags;
    TreeNode2 owner;

    int startOffset;

    public TokenState(ActionPanel2 panel)
        {
        this.panel = panel;
        this.text = new char[11];
        this.styles = new char[11];
        this.mark = -1;
        }

    public int getLength()
        {
        return this.length;
        }

    public boolean hasOwner()
        {
        return this.owner != null;
        }

    // The fields above hold one row of an ActionPanel2: text and styles are its characters and
    // their style codes, index the scanner state at the row end, flags the row flags (bit 1: a
    // diagram row without a line number), startOffset the line number, position the shown row
    // (-1 while folded away), owner the fold links that start or end here, saved, scratch and
    // count the characters, styles and length shown for a folded row, depth the pixel width,
    // limit the row number of the second numbering and mark the line number of the third.

    static int getFlags(TokenState t)
        {
        return t.flags;
        }

    /** Keeps only the flags in mask. */
    static void clearFlags(TokenState t, int mask)
        {
        t.flags &= mask;
        }

    /** Adds the given flags. */
    static void setFlags(TokenState t, int bits)
        {
        t.flags |= bits;
        }

    /** The shown row, or -1 for a row hidden in a fold. */
    static int getIndex(TokenState t)
        {
        return t.position;
        }

    static void setIndex(TokenState t, int position)
        {
        t.position = position;
        }

    static void addIndex(TokenState t, int n)
        {
        t.position += n;
        }

    static void subtractIndex(TokenState t, int n)
        {
        t.position -= n;
        }

    /** The line number, which diagram rows (flag bit 1) share with the row before them. */
    static int getOffset(TokenState t)
        {
        return t.startOffset;
        }

    static void setOffset(TokenState t, int n)
        {
        t.startOffset = n;
        }

    static void addOffset(TokenState t, int n)
        {
        t.startOffset += n;
        }

    static void subtractOffset(TokenState t, int n)
        {
        t.startOffset -= n;
        }

    static void incrementCount(TokenState t)
        {
        t.startOffset++;
        }

    static void decrementCount(TokenState t)
        {
        t.startOffset--;
        }

    static int getPixelWidth(TokenState t)
        {
        return t.depth;
        }

    static void setPixelWidth(TokenState t, int width)
        {
        t.depth = width;
        }

    /** The first fold link of the row: positive depths start a fold, negative ones end it. */
    static TreeNode2 getSpanHead(TokenState t)
        {
        return t.owner;
        }

    static void setSpanHead(TokenState t, TreeNode2 link)
        {
        t.owner = link;
        }

    static int getWrappedLength(TokenState t)
        {
        return t.count;
        }

    static char[] getWrappedChars(TokenState t)
        {
        return t.saved;
        }

    static char[] getWrappedFlags(TokenState t)
        {
        return t.scratch;
        }

    static int getRowNumber(TokenState t)
        {
        return t.limit;
        }

    static void setExtent(TokenState t, int n)
        {
        t.limit = n;
        }

    static int getAltLineNumber(TokenState t)
        {
        return t.mark;
        }

    static void setAltLineNumber(TokenState t, int n)
        {
        t.mark = n;
        }

    // The names the other pieces of ActionPanel2 read and write the same fields by.

    static int getLineFlags(TokenState t)
        {
        return t.flags;
        }

    static int getState(TokenState t)
        {
        return t.position;
        }

    static int getStartOffset(TokenState t)
        {
        return t.position;
        }

    static int getRow(TokenState t)
        {
        return t.position;
        }

    static int getDisplayIndex(TokenState t)
        {
        return t.position;
        }

    static int getLineIndex(TokenState t)
        {
        return t.startOffset;
        }

    static int getLineNumber(TokenState t)
        {
        return t.startOffset;
        }

    static int getVisualIndex(TokenState t)
        {
        return t.startOffset;
        }

    static int getWidth(TokenState t)
        {
        return t.depth;
        }

    static TreeNode2 getOwner(TokenState t)
        {
        return t.owner;
        }

    static TreeNode2 getFold(TokenState t)
        {
        return t.owner;
        }

    static TreeNode2 getSpan(TokenState t)
        {
        return t.owner;
        }

    static TreeNode2 getLink(TokenState t)
        {
        return t.owner;
        }

    static int getOwnerEnd(TokenState t)
        {
        return t.count;
        }

    static void andLineFlags(TokenState t, int v)
        {
        t.flags &= v;
        }

    static void andState(TokenState t, int v)
        {
        t.flags &= v;
        }

    static void orState(TokenState t, int v)
        {
        t.flags |= v;
        }

    static void setStartOffset(TokenState t, int v)
        {
        t.position = v;
        }

    static void setVisualIndex(TokenState t, int v)
        {
        t.startOffset = v;
        }

    static void setFold(TokenState t, TreeNode2 v)
        {
        t.owner = v;
        }

    static int getShownRow(TokenState t)
        {
        return t.position;
        }

    static TreeNode2 getFoldLinks(TokenState t)
        {
        return t.owner;
        }

    static TreeNode2 setFoldLinks(TokenState t, TreeNode2 link)
        {
        return t.owner = link;
        }

    static int getFoldedLength(TokenState t)
        {
        return t.count;
        }

    static char[] getFoldedChars(TokenState t)
        {
        return t.saved;
        }

    static char[] getFoldedStyles(TokenState t)
        {
        return t.scratch;
        }

    static int getRowFlags(TokenState t)
        {
        return t.flags;
        }

    static int maskRowFlags(TokenState t, int mask)
        {
        return t.flags &= mask;
        }

    static int addRowFlags(TokenState t, int bits)
        {
        return t.flags |= bits;
        }

    static int getSecondRowNumber(TokenState t)
        {
        return t.limit;
        }

    static int getSourceLine(TokenState t)
        {
        return t.startOffset;
        }

    static int incrementSourceLine(TokenState t)
        {
        return t.startOffset++;
        }

    static int getThirdLineNumber(TokenState t)
        {
        return t.mark;
        }

    static int getRowWidth(TokenState t)
        {
        return t.depth;
        }
    }
