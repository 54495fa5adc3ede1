package unnamed;

public class TokenState
{

    final ActionPanel2 panel;

    protected char[] buffer;
    protected int index;
    protected int length;
    protected char[] altBuffer;

    private char[] saved;
    private char[] scratch;
    private int count;
    private int limit;
    private int mark;
    private int depth;
    private int position;

    private int flags;
    private TokenOwner owner;

    private int startOffset;

    public TokenState(ActionPanel2 panel)
        {
        this.panel = panel;
        this.buffer = new char[11];
        this.altBuffer = new char[11];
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
    }
