package unnamed;

/** Entry of the project box of a {@link SaveFileDialog}: a project, or
  * null for none.
  */
class ProjectItem
{
   final Project project;

   ProjectItem(Project project)
   {  this.project = project;
   }

   @Override
   public String toString()
   {  return project == null ? "" : project.getNameWithoutExtension();
   }
}
