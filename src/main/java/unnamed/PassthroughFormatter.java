/*
 * Option that adds modifier bits 8 to the tool entry on every run, then returns null when
 * restorePositions is set and the file extension otherwise. Its other arguments are not used.
 */
package unnamed;

import java.io.File;

class PassthroughFormatter extends NamedOption {
    PassthroughFormatter(String toolName) {
        super(toolName);
    }

    @Override
    public String execute(
            boolean restorePositions,
            EntryInfo2 tool,
            FileNode fileItem,
            boolean filterOnExtension,
            boolean exclusionFilter,
            File dir,
            String fileExt,
            String suffix,
            File excl,
            boolean temporaryFilter,
            boolean saveAll) {

        EntryInfo2.addModifierBits(tool, 8);
        if (restorePositions) {
            return null;
        }
        return fileExt;
    }
}
