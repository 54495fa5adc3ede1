/*
 * Walks a file up through its parents until FileSystemView reports a drive, giving up after 100
 * steps. It reports back through shared one-element arrays: files[0] ends as the last file
 * reached, and isDriveOut[0] tells whether that file is a drive.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

class DriveRootFinder implements Runnable{
    final File[] files;
    final boolean[] isDriveOut;

    DriveRootFinder(final File[]files,final boolean[] isDriveOut){
        this.files=files;
        this.isDriveOut=isDriveOut;
    }
public void run(){

        final FileSystemView fileSystemView=FileSystemView.getFileSystemView();
        int counter=0;

        while(counter++<100&&files!=null&&!fileSystemView.isDrive(files[0]))
            files[0]=files[0].getParentFile();


        isDriveOut[0]=(files[0]!=null&& fileSystemView.isDrive(files[0]));

    }
}
