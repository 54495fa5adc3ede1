/*
 * Passes each property change event to the listener returned by the controller's
 * getPropertyListener, looked up on every event rather than once.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PropertyForwarder implements PropertyChangeListener{
      	
        final FrameController controller;
	  
		
        public PropertyForwarder(FrameController controller){
						
			this.controller = controller;
		}

        public void propertyChange(PropertyChangeEvent evt) {

		   this.controller.getPropertyListener().propertyChange(evt);

		}
	}
