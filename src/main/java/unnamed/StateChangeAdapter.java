package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeAdapter
implements ChangeListener {
    
    /*
     * INTERFACE ChangeListener
     */
    /**
     * Called when the observed state changes; notifies the config editor.
     */
    public void stateChanged(ChangeEvent theE) {
        ConfigEditor.accessUpdateColors(configEditor);
    }
    
    final ConfigEditor configEditor;
    
    StateChangeAdapter(ConfigEditor configEditor) {
        this.configEditor = configEditor;
    }
}
