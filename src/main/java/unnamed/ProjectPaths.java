/*
 * Static registry of project directories. initialize must run first: it records the root, derives
 * the bin directory, and calls AccessChecker.exit(1) if that directory is missing, not a real
 * directory or cannot be listed. After those checks it derives the lib, docs and config
 * directories. The getters return null until initialize has run, and outputDir is set only through
 * setOutputDir. Subdirectory names and error text come from the messages table.
 */
package unnamed;

import java.io.File;
import java.net.URI;

public final class ProjectPaths
{
    private static File rootDir;
    private static URI rootUri;
    private static File outputDir;
    private static URI binDirUri;
    private static File binDir;
    private static File libDir;
    private static File docsDir;
    private static File configDir;

    /**
     * Indexes 3, 1, 8 and 5 name the bin, lib, docs and config subdirectories. The other entries
     * build the error lines printed by initialize.
     */
    private static String[] messages = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),

    };

    /**
     * Private, so the class is used only through its static members.
     */
    private ProjectPaths()
    {
    }
    public static void initialize(File dir)
    {
        rootDir = dir;
        // A null dir throws NullPointerException here, before any field other than rootDir is set.
        rootUri = rootDir.toURI();
        binDir = new File(rootDir, messages[3]);
        binDirUri = binDir.toURI();

        // Three checks run in order: the bin directory exists, FileCheck accepts it as a real
        // directory, and it can be listed. Each failure prints its own message built around the
        // path.
        if(!binDir.exists())
        {
            System.err.println(messages[4] + binDir.getPath() + messages[7]);
            AccessChecker.exit(1);
        }

        if(!FileCheck.isRealDirectory(binDir))
        {
            System.err.println(messages[0] + binDir.getPath() + messages[7]);
            AccessChecker.exit(1);
        }

        // File.list returns null when the path cannot be read as a directory, for example because
        // of an I/O error.
        if(binDir.list() == null)
        {
            System.err.println(messages[2] + binDir.getPath() + messages[6] + messages[9]);
            AccessChecker.exit(1);
        }

        // These are set only after the bin checks, so they stay null if initialize ends early.
        libDir = new File(rootDir, messages[1]);
        docsDir = new File(rootDir, messages[8]);
        configDir = new File(rootDir, messages[5]);
    }

    public static File getRootDir()
    {
        return rootDir;
    }

    public static URI getRootUri()
    {
        return rootUri;
    }

    public static File getBinDir()
    {
        return binDir;
    }

    public static URI getBinDirUri()
    {
        return binDirUri;
    }

    public static File getLibDir()
    {
        return libDir;
    }

    public static File getDocsDir()
    {
        return docsDir;
    }

    public static File getConfigDir()
    {
        return configDir;
    }

    public static void setOutputDir(File f)
    {
        // No checks are made, and this can be called independently of initialize.
        outputDir = f;
    }

    public static File getOutputDir()
    {
        return outputDir;
    }

    private static char[] toXorChars(String str)
    {
        char [] chars = str.toCharArray();
        // A one-character input is XORed with 39 first.
        if(chars.length == 1)
            chars[0] ^= 39;
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // XORs each char with a key chosen by index mod 5 and interns the result.
        for(int i = 0, length; i < (length = chars.length); i++)
        {
            int key;
            switch(i%5)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
