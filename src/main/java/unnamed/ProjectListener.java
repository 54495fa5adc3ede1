package unnamed;

import java.util.List;

/** Told by {@link FileDeleter} what deleting files does to projects. */
public interface ProjectListener
{
   /** A project file was deleted: the project is to be closed. */
   void removeProject(Project project);

   /** Files of a project were deleted: they are to be taken out of it. */
   void removeFilesFromProject(Project project, List files);
}
