/*
 * Compiles a one-class source and packs its class file into a jar in a "plugins" folder under a
 * temp root. ClassPathScanner then scans that root for the file name Target.class. The listener
 * records what it is handed, and the test expects exactly one entry, the name of the class loaded
 * through the given loader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Finding plug-in classes under a root's folder: a class in a jar there loads with the loader handed out. */
public class ClassPathScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void classInAJarOfTheFolderLoads() throws Exception {
        File src = tmp.newFolder("src");
        File source = new File(src, "Target.java");
        Files.write(source.toPath(), "package p; public class Target {}\n".getBytes("UTF-8"));
        // A return of 0 means javac succeeded; the class file lands under src/p.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(), source.getPath()));
        File plugins = tmp.newFolder("root", "plugins");
        // The jar has no manifest; its entry path follows the package folder.
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(plugins, "t.jar")));
        jar.putNextEntry(new ZipEntry("p/Target.class"));
        jar.write(Files.readAllBytes(new File(src, "p/Target.class").toPath()));
        jar.close();
        final List loaded = new ArrayList();
        // The root list holds the plugins folder's parent, "plugins" names the subfolder, and
        // "Target.class" is the file looked for.
        ClassPathScanner.scan(Collections.singletonList(plugins.getParent()), "plugins", new LaunchListener() {
            public void handleArgs(String[] args) {
                // Whatever handleArgs is given would add a second entry and fail the single-entry
                // assertion.
                loaded.add(args[1]);
            }

            public void launch(String name, String pkgName, String location, ClassLoader loader) {
                try {
                    // The class name is built from pkgName, so the scanner must pass "p". A load
                    // failure is recorded as text instead of thrown, so it shows up in the
                    // assertion's message.
                    loaded.add(loader.loadClass(pkgName + ".Target").getName());
                } catch (ClassNotFoundException e) {
                    loaded.add(e.toString());
                }
            }
        }, "Target.class");
        assertEquals(Collections.singletonList("p.Target"), loaded);
    }
}
