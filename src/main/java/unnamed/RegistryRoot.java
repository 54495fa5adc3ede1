package unnamed;

/** A hive of the Windows registry; its name is the hive's name as reg.exe takes it. */
public enum RegistryRoot {
    /**
     * Constant names are spelled as reg.exe takes them, so name() is passed on as is. Renaming a
     * constant changes what reg.exe is given.
     */
    HKEY_CLASSES_ROOT,
    HKEY_LOCAL_MACHINE
}
