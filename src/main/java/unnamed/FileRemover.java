package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FileRemover {

    private static List listeners = new ArrayList();


    public static void addListener(FileListener listener) {

        listeners.add(listener);

        }


    public static void removeListener(FileListener listener) {

        listeners.remove(listener);

        }


    public static void fireFileAdded(File file) {
			
			Iterator events = new ArrayList(listeners).iterator();

			while (events.hasNext()) {
					

					 ((FileListener) events.next()).onFileAdded(file);

				}

        }


    public static void fireSelectionChanged(Collection selection, Collection insertFlags) {
	
	if(selection.size() == 0 && insertFlags.size() == 0){
		
		return;
	}
            
			Iterator events = new ArrayList(listeners).iterator();

			while (events.hasNext()) {

					 ((FileListener) events.next()).onFilesChanged(selection, insertFlags);

				}

        }


    public static void fireFileOpened(File file) {
        
			Iterator events = new ArrayList(listeners).iterator();

			while (events.hasNext()) {

					 ((FileListener) events.next()).onFileDeleted(file);

				}
        }


		public static void fireFileClosed(File file) {
        
			Iterator events = new ArrayList(listeners).iterator();

			while (events.hasNext()) {

					 ((FileListener) events.next()).onFileModified(file);

				}
		}


		public static void fireFileSaved(File file) {
        
			Iterator events = new ArrayList(listeners).iterator();

			while (events.hasNext()) {

					 ((FileListener) events.next()).onFileRenamed(file);

				}

		}

}
