package unnamed;

import java.util.Collection;

/**
 * Carries a source together with a project, a file collection, a session, a change type and a
 * read-only flag. All of these are set in the constructor and read through getters. project and
 * session are transient, so if the event is serialized, only files, settings and readOnly are
 * written.
 */
public class ResultEvent extends BaseEvent
{

	private transient Node2 project;
	private Collection files;
	private transient ResultProvider session;
	private ChangeType settings;
	private boolean readOnly;

	public ResultEvent(DataSource source, Node2 project, Collection files, ResultProvider session, ChangeType settings, boolean readOnly)
	{
		super(source);
		this.project = project;
		this.files = files;
		this.session = session;
		this.settings = settings;
		this.readOnly = readOnly;
	}

	public Node2 getProject()
	{
		return project;
	}

	public Collection getFiles()
	{
		return files;
	}

	public ResultProvider getSession()
	{
		return session;
	}

	public ChangeType getSettings()
	{
		return settings;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}
}
