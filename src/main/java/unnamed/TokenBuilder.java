package unnamed;

  /** Returns the file node's name, or null for normal entries.
    */

  class TokenBuilder extends NameResolverBase
  {  TokenBuilder(String rule)
     {  super(rule);
     }
      
     @Override
     public String resolveName(boolean normalEntry,
                           EntryInfo2 entry,
                                      FileNode fileNode)
     {  if (normalEntry)
           return null;
        
         return fileNode.charsetName;
     }
  }
