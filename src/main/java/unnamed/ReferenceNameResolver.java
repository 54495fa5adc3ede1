package unnamed;

class ReferenceNameResolver
extends NameResolverBase {
    
    /**
     * Get the resolved name for the referenced file.
     * @param noErrorProperty_
     *     true if no name should be returned,
     *     otherwise false
     * @param fileInfo
     *     the entry info that receives the status when there is no reference
     * @param fileNode
     *     the file reference
     * @return
     *     the resolved name for the referenced file, or null
     */
    @Override
    public String resolveName(
        boolean noErrorProperty_,
        EntryInfo2 fileInfo,
        FileNode fileNode) {
        if (fileNode.project == null) {
            EntryInfo2.setDescription(fileInfo, text);
            
            return null;
        }
        
        return noErrorProperty_ ? null : fileNode.project.getBaseName();
    }
    
    ReferenceNameResolver(String name_) {
        super(name_);
    }

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length == 1)
            data[0] ^= 0x6c;
        return data;
    }

    private static String decodeString(char[] data) {
        StringBuilder out = new StringBuilder(data.length);
        for (int i = 0, limit = data.length; i < limit; i++) {
            char c = data[i];
            switch (i % 5) {
            case 0: c ^= 'v'; break;
            case 1: c ^= '>'; break;
            case 2: c ^= 'k'; break;
            case 3: c ^= '9'; break;
            default: c ^= 'l'; break;
            }
            out.append(c);
        }
        return out.toString().intern();
    }

    private static String text = decodeString(decodeChars(""));
}
