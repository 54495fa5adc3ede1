/*
 * Relays class-load callbacks to a ClassIndex: each loaded class is indexed there, and library
 * name arrays go to the index's loader.
 */
package unnamed;

class ClassLoaderForwarder implements ClassLoadListener
{
    public void onClassLoad(String signature, String sourceName, String url, ClassLoader classLoader)
    {
        outer.indexClass(signature, sourceName, url, classLoader);

    }

    public void onLibrariesLoad(String[] s)
    {
        outer.loader.loadLibraries(s);

    }


    ClassLoaderForwarder(ClassIndex classindex)
    {
        super();
        outer = classindex;
    }
    final ClassIndex outer;
}
