package unnamed;

/** A reference to an open project, as tools and other parts hold it. */
public interface ProjectRef
{
   /** Returns the project referred to. */
   Project asProject();
}
