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


		/** A file was written where none was: as {@link #fireFileAdded}. */
		public static void remove(File file) {
			fireFileAdded(file);
		}

		/** Files were made and others overwritten: as {@link #fireSelectionChanged}. */
		public static void remove(Collection added, Collection changed) {
			fireSelectionChanged(added, changed);
		}

		/** A file was deleted: as {@link #fireFileOpened}. */
		public static void removeNow(File file) {
			fireFileOpened(file);
		}

		/** A report file was made: as {@link #fireFileAdded}. */
		public static void track(File file) {
			fireFileAdded(file);
		}

		/** A file was written over: as {@link #fireFileClosed}. */
		public static void refresh(File file) {
			fireFileClosed(file);
		}

		/** A file was created: as {@link #fireFileAdded}. */
		public static void handle(File file) {
			fireFileAdded(file);
		}

		/** A document file was created: as {@link #fireFileAdded}. */
		public static void notifyCreated(File file) {
			fireFileAdded(file);
		}

		/** A file was written: as {@link #fireFileClosed}. */
		public static void release(File file) {
			fireFileClosed(file);
		}
}
