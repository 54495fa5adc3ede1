package unnamed;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;

/**
 * Finds the install root from where a class was loaded: the folder that
 * holds the class's archive or class folder.
 */
public final class ClassLookup
{
    private ClassLookup()
    {
    }

    public static File getLocation(Class c)
    {
        File code = null;
        CodeSource source = c.getProtectionDomain().getCodeSource();
        URL url = source == null ? null : source.getLocation();
        if (url != null)
        {
            try
            {
                code = new File(url.toURI());
            }
            catch (URISyntaxException e)
            {
                // A URL that is not a valid URI, such as one with unescaped spaces, falls back to
                // its raw path.
                code = new File(url.getPath());
            }
            catch (IllegalArgumentException e)
            {
                // File rejects URIs that are not file URIs; such a location counts as none.
                code = null;
            }
        }
        if (code == null)
            return new File("").getAbsoluteFile();
        File root = code.getAbsoluteFile().getParentFile();
        // A location with no parent, at the file-system root, is returned as is.
        return root == null ? code.getAbsoluteFile() : root;
    }
}
