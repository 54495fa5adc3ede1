/*
 * Resolves a per-project setting path by index. An absolute request uses the project's setting
 * directory, and any other request uses its setting file.
 */
package unnamed;

import java.io.File;

class IndexedPathRule extends NamedOption
{
  private int index;

  IndexedPathRule(String name, int index)
  {
    super(name);
    this.index = index;
  }

  @Override
  public String execute(boolean inverted, EntryInfo2 hint, FileNode context, boolean adaptive, boolean legacy, File relativeBase, String prefix, String suffix, File baseDirectory, boolean normalize, boolean absolute)
  {
    File file;
    // Inverted mode never yields a path; it only adds modifier bits when there is no project and
    // absolute is set.
    if (inverted)
    {
      if ((context.project == null) && (absolute))
      {
        EntryInfo2.addModifierBits(hint, 3);
      }
      return null;
    }

    // Without a project, a relative request yields an empty result and an absolute one falls back
    // to the context's fallback location.
    if (context.project == null)
    {
      if (!absolute)
      {
        return "";
      }
      EntryInfo2.addModifierBits(hint, 3);
      return FileNode.resolveSensibleFilename(baseDirectory != null, context.fallbackLocation.getAbsolutePath(), baseDirectory, normalize);
    }

    if (absolute)
      file = context.project.getSettingDir(this.index);
    else {
      file = context.project.getSettingFile(this.index);
    }
    // A missing setting file or directory gives an empty result rather than null.
    if (file == null)
    {
      return "";
    }
    return FileNode.resolveSensibleFilename(baseDirectory != null, file.getAbsolutePath(), baseDirectory, normalize);
  }
}
