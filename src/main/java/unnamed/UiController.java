/*
 * Describes a UI element tied to a file: it exposes the file, its directory, a name, the Swing
 * component and the owning Project.
 */
package unnamed;

import java.io.File;

import javax.swing.JComponent;

public interface UiController
{
    File getFile();
    
    JComponent getComponent();
    
    Project getHandler();
    
    File getDirectory();
    
    String getName();
}
