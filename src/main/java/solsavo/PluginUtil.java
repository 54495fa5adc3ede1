/*
 * Static helpers that give plugin code access to host facilities. They cover path and URL aliasing
 * through a shared registry, pixel scale lookup, tree creation, the main window, navigation to
 * source files, case-insensitive prefix and suffix tests, and opening documentation. Most methods
 * delegate in a single call. openClass does its own work: it resolves a class name to a file, then
 * asks the source locator to show the given line within the project taken from the location data.
 */
package solsavo;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import solsavo.tool.LocData;

import unnamed.ActionPanel;
import unnamed.AwtSwingUtils;
import unnamed.ExtendedTree;
import unnamed.FileOpener;
import unnamed.PathAliasRegistry;
import unnamed.ProjectLocData;
import unnamed.SourceFileUtil;
import unnamed.SourceLocator;
import unnamed.StringUtils;
import unnamed.WindowManager;

public class PluginUtil
{
    private static PathAliasRegistry codec = PathAliasRegistry.getInstance();
    
    public static String encodeFilename(String filename) {
        return codec.compressPath(filename);
    }
    
    public static String decodeFilename(String encoded) {
        return codec.expandPath(encoded);
    }    

    public static String encodeURL(String filename) {
        return codec.compressUrl(filename);
    }
    
    public static String decodeURL(String encoded) {
        return codec.toUrl(encoded);
    }    

    public static int getPixelScale(GraphicsConfiguration gconfig) {
        return AwtSwingUtils.getScaleX(gconfig);
    }
    
    public static JTree createTree(TreeModel model, String id) {
        JTree tree = new ExtendedTree(model, id);
        // A row height of 0 makes JTree ask the renderer for each row, so the renderer's preferred
        // height sets the row size.
        tree.setRowHeight(0); // Let the renderer determine row heights.
        return tree;
    }
    
    public static JFrame getDialogParent() {
        return WindowManager.getInstance();
    }
    
    public static void openClass(String fullpath, String returnpath, int returnline, LocData locdata, Set folders) {
        String path;
        
        // Use a known source path if there is one, otherwise look in the given folders.
        ActionPanel crunner = ActionPanel.findByClassName(fullpath, (File) null);
        // A panel already registered for the class supplies its file path directly, and the folder
        // search is skipped.
        path = crunner == null ? null : crunner.getFilePath();
        
        if (path == null) {
            // The converted path is relative, and each folder is tried in iteration order. The
            // first folder where the file exists turns it into an absolute path. If none matches,
            // the relative path is kept and still passed on.
            path = SourceFileUtil.toSourcePath(fullpath, returnpath);
            
            Iterator iter = folders.iterator();
            for (; iter.hasNext();) {
                // Every element of folders must be a File, or this cast throws ClassCastException.
                File folder = (File)iter.next();
                java.io.File judge = new java.io.File(folder, path);
                if (judge.exists()) {
                    path = judge.getAbsolutePath();
                    break;
                }
            }
        }
        
        // Returns silently when no path was produced. locdata must be a ProjectLocData, or the
        // cast below throws ClassCastException.
        if (path == null) return;
        SourceLocator.locateWithOptions( path, null,
            returnline, -1, -1, -1, true, false, -1L, ((ProjectLocData)locdata).getProject(), null);
    }
    
    public static boolean startsWithIgnoreCase(String value, String prefix) {
        return StringUtils.startsWithIgnoreCase(value, prefix);
    }
    
    public static boolean endsWithIgnoreCase(String value, String suffix) {
        return StringUtils.endsWithIgnoreCase(value, suffix);
    }

    /**
     * Get the path to the local JDK documentation.
     */
    public static String getJDKDocumentationRoot() {
        return WindowManager.getInstance().getJdkDocRoot();
    }

    /**
     * Load a document URL.
     */
    public static void doc(String url, Component parent) {
        FileOpener.openUrl(url, true, parent);
    }
}
