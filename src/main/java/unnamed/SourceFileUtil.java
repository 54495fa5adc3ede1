package unnamed;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for locating and reading source files.
 */
public final class SourceFileUtil
{
    private static LruCache cache;
    
    private static boolean unsupportedVm;

    private static String[] stringTable =
    {
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
    		xorDecode(toXorChars("")),
};


    static
    {
        cache = new LruCache(100,10000);
    }

    private static boolean initialized;


    private static boolean unsupported;

    /**
     * Class cannot be instantiated.
     */
    private SourceFileUtil()
    {
    }


    /**
     * Returns the root path for a given source file.
     *
     * @param file a valid source file
     * @param cs the charset of the source file
     * @return the parent directory of the package directory
     */
    public static String packageRootOf(File file, Charset cs)
    {
        String name = readFile(file.getAbsolutePath(), cs);

        // if no name identified, treat as default package
        if (name == null)
            name = "";

        String dir = file.getParent();
        if (dir == null)
            return null;

        return stripPackageSuffix(dir, name);
    }


    /**
     * Reads the full name with package identifier from a given file.
     *
     * @param filename fully qualified path to source file
     * @param cs charset used to read source file
     * @return the fully qualified java style name associated with the file.
     */
    public static String readFile(String filename, Charset cs)
    {
        return readFileCached(new File(filename), cs);
    }


    /**
     * Reads the full name with package identifier from a given file. Uses
     * a cache to avoid re-reading unchanged files.
     *
     * @param file the source file
     * @param cs the charset
     * @return the fully qualified java name for the file
     */
    public static String readFileCached(File file, Charset cs)
    {
       FileMetadata dir = (FileMetadata)cache.get(file);
       long timestamp = file.lastModified();
       if ((dir != null) && (FileMetadata.getTimestamp(dir) == timestamp))
       {
           return FileMetadata.getName(dir);
       }

       dir = new FileMetadata(null);
       FileMetadata.setTimestamp(dir, timestamp);

       FileReadResult res = FileUtil.readFile(file, cs);
       if(res.getLength() == 0)
          FileMetadata.setName(dir, "");
       else
       {
          String name = Tokenizer.parseQualifiedName(
                         res.getChars(), res.getLength());
          if(name == null)
             name = "";

          FileMetadata.setName(dir, name);
       }
       cache.put(file, dir);

       return FileMetadata.getName(dir);
    }


    /**
     * Strips the package suffix to the source name from the given directory and
     * returns the package root directory.
     *
     * @param dir the full directory path containing the source file
     * @param name the full java name of the source file including package qualifier
     * @return the root path of the package hierarchy
     */
    public static String stripPackageSuffix(String dir, String name)
    {
        if ((name == null) || (name.length() == 0))
            return dir;

        String packagePath = name.replace('.', File.separatorChar);
        packagePath = File.separatorChar + packagePath;
        if (dir.endsWith(packagePath))
            dir = dir.substring(0,dir.length() - packagePath.length());
        return dir;
    }


    /**
     * Strips the package suffix of the source class from the given directory and
     * returns the package root directory.
     *
     * @param dir the directory name of the package hierarchy
     * @param className the full java name of the source file including package qualifier
     * @return the root path of the package hierarchy
     */
    public static String stripClassSuffix(String dir, String className)
    {
        int p = className.lastIndexOf('.');
        if (p == -1)
            return dir;
        
        return stripPackageSuffix(dir, className.substring(0, p));
    }
    
    /**
     * Parses the given buffer.
     *
     * @param prefs the preferences, or null for the default ones
     * @param buf chars to be parsed
     * @param bufLen number of chars to be parsed
     * @param bufName name of source file
     * @param gens generators to run
     * @return the parse result
     */
    public static ItemGroup createParser(
        Preferences prefs, char[] buf, int bufLen, String bufName, EnumSet gens)
    {
        // Fall back to default preferences when none are given.
        Preferences tps = prefs;
        if (tps == null)
        {
            tps = Preferences.getUserPrefs();
            tps.setLanguageIndex(3);
        }

        return Parser2.parse(tps, buf, bufLen, bufName, gens);
    }
    
    /**
     * Returns the package name of a fully qualified class name.
     * @param className the class name
     * @return the package name or an empty string
     */
    public static String packageNameOf(String className)
    {
       int lastDot = className.lastIndexOf('.');
       return (lastDot == -1) ? "" : className.substring(0, lastDot);
    }
    
    
    /**
     * Searches for a class file and returns the line number for a given
     * line number in the source file.
     *
     * @param className the fully qualified class name
     * @param sourceFile the source file
     * @param lineNumberInSource the line number of the source file
     * @param encoding not used
     * @param classPath the directory the class file path is built from
     * @return the result of the line number lookup in the class file
     */
    public static int resolveClassFile(
        String className, String sourceFile, int lineNumberInSource, String encoding, String classPath)
    {
        String packageName;
        String classFile;
        int lastDot = className.lastIndexOf('.');
        if (lastDot >= 0)
        {
            packageName = className.substring(0, lastDot);
            classFile = className.substring(lastDot + 1);
        }
        else
        {
            packageName = null;
            classFile = className;
        }
        String classFilePath = classPath + File.separator;
        if ((packageName != null) && (packageName.length() > 0))
           classFilePath += packageName.replace('.',File.separatorChar) + File.separator;
        classFilePath += classFile + stringTable[0x0001];

        return ClassFileScanner.lookupLineNumber(classFilePath, sourceFile, lineNumberInSource);
    }

    /**
     * Collects the package root paths of a given selection of file and
     * directory names. Files directly inside a given directory are included.
     *
     * @param collection collection of File objects identifying families of source files
     * @param className name of a target class
     * @return a list of root paths, the one of the target class first if found
     */
    public static List collectSourceFiles(Collection collection, String className)
    {
        Set libPaths = new HashSet();
        String className1;
        if (className == null)
        {
            className1 = null;
        }
        else
        {
            className1 = className;

            // strip the nested class part
            int pos = className1.indexOf('$');
            if (pos >= 0)
                className1 = className1.substring(0, pos);
        }

        String mainPath = null;
        List sourceFiles = new ArrayList(collection);

        for (int i = 0; i < sourceFiles.size(); i++)
        {
            File file = ((File)sourceFiles.get(i)).getAbsoluteFile();
            String name = file.getPath();
            if (FileCheck.isDirectory(file))
            {
                File[] files = file.listFiles();
                if (files == null)
                    continue;

                for (int j=0; j < files.length; j++)
                {
                    if (!FileCheck.isDirectory(files[j]) &&
                        StringUtils.endsWithIgnoreCase(files[j].getName(),stringTable[0x0001]))
                        sourceFiles.add(files[j]);
                }
            }
            else if (StringUtils.endsWithIgnoreCase(name,stringTable[0x0000]))
            {
                String lp = packageRootOf(file, ActionPanel.detectCharset(file));
                if (lp != null)
                {
                    libPaths.add(lp);
                    if ((mainPath == null) && (className1 != null))
                    {
                        if (name.endsWith(File.separator + className1.replace('.', File.separatorChar) + stringTable[0x0000]))
                            mainPath = lp;
                    }
                }
            }
            else if (StringUtils.endsWithIgnoreCase(name,stringTable[0x0001]))
            {
                String className2 = ClassFileScanner.readClassFile(file, null, null, null, true);
                if (className2 != null)
                {
                    String dir = file.getParent();
                    if (dir == null)
                        continue;

                    String rootPath = stripClassSuffix(dir, className2);
                    if (rootPath != null)
                    {
                        libPaths.add(rootPath);
                        if ((mainPath == null) && className2.equals(className))
                            mainPath = rootPath;
                    }
                }
            }
            else if (StringUtils.endsWithIgnoreCase(name,stringTable[0x0002]))
            {
                libPaths.add(name);
            }
        }
        List libraryPaths = new ArrayList(libPaths);
        // force the main path to the front of the list
        if (mainPath != null)
        {
            int index = libraryPaths.indexOf(mainPath);
            if (index > 0)
            {
                String t = (String)libraryPaths.get(0);
                libraryPaths.set(0, mainPath);
                libraryPaths.set(index, t);
            }
        }
        return libraryPaths;
    }


    /**
     * Returns the path for a given class.
     *
     * @param className the fully qualified name of the class
     * @param sourceFile the source file name, or null
     * @return the relative path of the source file
     */
    public static String toSourcePath(String className, String sourceFile)
    {
        if ((sourceFile != null) && (className.indexOf('.') < 0))
            return sourceFile;

        // discard nested class qualifiers
        String baseClass = className;
        int pos1 = baseClass.indexOf('$');
        if (pos1 >= 0)
        {
            StringBuilder temp = new StringBuilder(baseClass.length());
            int pos2 = 0;
            while (pos2 >= 0)
            {
                temp.append(baseClass.substring(pos2, pos1));
                pos2 = baseClass.indexOf('.', pos1 + 1);
                if (pos2 >= 0)
                    pos1 = baseClass.indexOf('$', pos2 + 1);
            }
            baseClass = temp.toString();
        }

        if (sourceFile != null)
        {
            int pos = baseClass.lastIndexOf('.');
            if (pos < 0)
                return sourceFile;

            baseClass = baseClass.substring(0, pos + 1).replace('.', File.separatorChar);
            return baseClass + sourceFile;
        }

        baseClass = baseClass.replace('.', File.separatorChar);
        return baseClass + stringTable[0x0000];
    }


    /**
     * Checks once whether a certain class can be loaded and caches the result.
     *
     * @return true if the class could be loaded.
     */
    public static boolean isJavaVersionUnsupported()
    {
        if (initialized)
            return unsupported;

        initialized = true;

        Throwable[] err = new Throwable[1];

        if(ClassLoaderUtil.loadClass(stringTable[0x0009], err) != null)
            unsupported = true;

        if (err[0] instanceof UnsupportedClassVersionError)
            unsupportedVm = true;

        return unsupported;
    }


    /**
     * Returns a platform dependent name.
     *
     * @return the platform dependent name, or null if the class checked by
     *         isJavaVersionUnsupported could be loaded
     */
    public static String getPlatformName()
    {
        if (isJavaVersionUnsupported())
            return null;

        if (unsupportedVm)
        {
            if (OsDetector.isMac())
                return stringTable[0x0003];

            if (OsDetector.isWindows())
                return stringTable[0x0006];

            return stringTable[0x0008];
        }

        if (OsDetector.isWindows())
            return stringTable[0x0007];

        if (OsDetector.isMac())
            return stringTable[0x0004];

        return stringTable[0x0005];
    }

    public static String getClassNameFromFile(File file)
    {
    	String name = file.getName();
        if(!name.endsWith(stringTable[0x0000]))
        	return null;

        return name.substring(0,
           name.length() - stringTable[0x0000].length());
    }

    public static boolean isInPackageDir(File pkgFile, String pkgName)
    {
        if((pkgName == null) || (pkgName.length() == 0))
        	return true;
    	
       	File dir = pkgFile.getParentFile();
        if(dir == null)
        	return false;

        String path = pkgName.replace('.', File.separatorChar);
        return dir.getAbsolutePath().endsWith(File.separator + path);
    }    

    private static char[] toXorChars(String s)
    {
      char[] chars = s.toCharArray();
      if(chars.length == 1)
        chars[0] ^= 0x0011;      // xor a "unique" char if only one.
      return chars;
    }
    
    private static String xorDecode(char[] chars)
    {
       for(int i=0, icnt=chars.length; i < icnt; i++)
       {
          char c = chars[i];
          switch(i % 5)
          {
             case 0: c ^= 0x005c; break;
             case 1: c ^= 0x0028; break;
             case 2: c ^= 0x0049; break;
             case 3: c ^= 0x0074; break;
             default: c ^= 0x0011;
          }
          chars[i] = c;
       }
       return new String(chars).intern();
   }

}
