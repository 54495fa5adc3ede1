/*
 * A naming option that records modifier bits 4 and 1 on the entry and, outside preview, resolves a
 * file name from the path.
 */
package unnamed;

import java.io.File;

class FileNameOption
extends NamedOption
{
    
    FileNameOption (String label) 
    { super (label); }
    
    @Override
    public String execute (boolean isPreview,
                           EntryInfo2 entryInfo,
                           FileNode        openedBy,
                           boolean                 keepExt,
                           boolean                 toCurrentDir,
                           File                path,
                           String                name,
                           String                ext,
                           File                overrideDir,
                           boolean                 pathExists,
                           boolean                 pathIsResult)
    {
        // The bits are added before the preview check, so a preview records them too.
        EntryInfo2.addModifierBits (entryInfo, 4);
        EntryInfo2.addModifierBits (entryInfo, 1);

        if (isPreview)
            return null;
        
        // Whether an override directory was given is passed as the first flag, along with the
        // path's absolute form.
        return FileNode.resolveSensibleFilename (overrideDir != null, path.getAbsolutePath(), overrideDir, false);
    }
}
