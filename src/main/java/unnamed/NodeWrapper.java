/*
 * Wraps a Project for display. toString shows the node's base name, or a fixed string built once
 * at class load when the node is null.
 */
package unnamed;

class NodeWrapper
{
	Project node;
	
	NodeWrapper(Project node)
	{
		this.node = node;
	}
	
	@Override
	public String toString()
	{
		if (node == null)
			return decoded;
		else
			return node.getBaseName();
	}
    private static char[] decodeChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length== 1)
            chars[0] = (char)(0x55^chars[0]);
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        
        for(int i = 0,length = chars.length;i<length;i++)
        {
            int key;
            switch(i%0x5)
            {
            case 0 : 
                key = '\163';
                break;
            case 1 : 
                key = '\037';
                break;
            case 2 : 
                key = '[';
                break;
            case 3 : 
                key = '\\';
                break;
            default:
                key = 'U';
                break;
            }
            chars[i] = (char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    /**
     * Computed once when the class initializes and then interned, so every null-node wrapper
     * returns the same instance.
     */
    private static String decoded = decodeString(decodeChars(""));
}
