// Java replacement for the program's missing native library (package nativ): no native code.
package nativ;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.OsDetector;
import unnamed.RegistryKeyNotFoundException;
import unnamed.RegistryRoot;

/**
 * Reads the Windows registry and environment through the system's own
 * "reg" tool. Elsewhere each lookup throws {@link NativeLoadException}.
 */
public final class NativeEnvironment
{
    private NativeEnvironment()
    {
    }

    private static void requireWindows() throws NativeLoadException
    {
        // Off Windows every lookup fails with a NativeLoadException with a null message.
        if (!OsDetector.isWindows())
            throw new NativeLoadException(null);
    }

    /** Runs reg.exe and returns its output lines. */
    private static List reg(String[] args) throws NativeLoadException
    {
        requireWindows();
        String[] cmd = new String[args.length + 1];
        cmd[0] = "reg";
        System.arraycopy(args, 0, cmd, 1, args.length);
        List lines = new ArrayList();
        try
        {
            Process p = Runtime.getRuntime().exec(cmd);
            // Closing the child's input lets it see end of input instead of waiting for it.
            p.getOutputStream().close();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // All output is read before waitFor, so the child cannot block on a full pipe.
            for (String line; (line = in.readLine()) != null;)
                lines.add(line);
            in.close();
            // A nonzero exit names the subcommand and the key, for example "query
            // HKEY_CLASSES_ROOT\.txt".
            if (p.waitFor() != 0)
                throw new NativeLoadException(cmd[1] + " " + args[1]);
        }
        catch (IOException e)
        {
            throw new NativeLoadException(e.getMessage());
        }
        catch (InterruptedException e)
        {
            throw new NativeLoadException(e.getMessage());
        }
        return lines;
    }

    private static String keyPath(RegistryRoot root, String key)
    {
        // The root's name() is the first part of the path as it stands.
        return root.name() + "\\" + key;
    }

    /**
     * Reads a value of a key; an empty name reads the key's default value.
     */
    public static String readRegistryValue(RegistryRoot root, String key, String name) throws NativeLoadException
    {
        // /ve queries the unnamed default value, /v the named one.
        List lines = reg(name.length() == 0
            ? new String[] { "query", keyPath(root, key), "/ve" }
            : new String[] { "query", keyPath(root, key), "/v", name });
        for (int i = 0; i < lines.size(); i++)
        {
            String line = ((String) lines.get(i)).trim();
            // The first line holding a type such as REG_SZ is the result, and the data is what
            // follows the first space after the type. "x    REG_SZ    a b" gives "a b", and a line
            // ending in the type gives "".
            int t = line.indexOf("REG_");
            if (t < 0)
                continue;
            int end = line.indexOf(' ', t);
            return end < 0 ? "" : line.substring(end).trim();
        }
        throw new NativeLoadException(keyPath(root, key));
    }

    public static String readValue(RegistryRoot root, String key, String name) throws NativeLoadException
    {
        return readRegistryValue(root, key, name);
    }

    /** Returns the name of the index-th sub key of a key. */
    public static String readSubKey(RegistryRoot root, String key, int index)
        throws NativeLoadException, RegistryKeyNotFoundException
    {
        List lines = reg(new String[] { "query", keyPath(root, key) });
        String prefix = keyPath(root, key);
        // The trailing backslash makes only children match, so "Foo" does not match "FooBar".
        if (!prefix.endsWith("\\"))
            prefix += "\\";
        int n = 0;
        for (int i = 0; i < lines.size(); i++)
        {
            String line = ((String) lines.get(i)).trim();
            // Matching ignores case, and the key's own line is too short to count. The index
            // starts at 0 in output order, and an index past the last child throws.
            if (line.regionMatches(true, 0, prefix, 0, prefix.length()) && line.length() > prefix.length())
            {
                if (n++ == index)
                    return line.substring(prefix.length());
            }
        }
        throw new RegistryKeyNotFoundException(prefix + index);
    }

    /** Reads the default value of a class key (a kind of file or protocol). */
    public static String queryValue(String name) throws NativeLoadException
    {
        return readRegistryValue(RegistryRoot.HKEY_CLASSES_ROOT, name, "");
    }

    /** Reads an environment string of the platform. */
    public static String getNativeString(String name) throws NativeLoadException
    {
        requireWindows();
        String value = System.getenv(name);
        // An unset variable throws rather than returning null.
        if (value == null)
            throw new NativeLoadException(name);
        return value;
    }

    /** Returns a path the platform's environment names. */
    public static String getPath(String name) throws NativeLoadException
    {
        return getNativeString(name);
    }
}
