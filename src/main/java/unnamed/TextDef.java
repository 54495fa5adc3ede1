/*
 * Text definition that passes type code 'S' and moves the viewer prefix name to the end of
 * TextDefBase's arguments.
 */
package unnamed;

class TextDef extends TextDefBase {
    TextDef(String label, String initialValue, String viewerPrefixName, char compoundLabelType, int width, int lines) {
        super('S', label, initialValue, compoundLabelType, width, lines, viewerPrefixName);
    }
}
