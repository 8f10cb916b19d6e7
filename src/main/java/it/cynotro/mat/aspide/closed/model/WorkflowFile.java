/*
 * Represents a workflow kept as an XML file inside a project directory, whose path is the
 * project's absolute path followed by a relative URI. The constructor marks the file missing
 * unless that path names a regular file. getWorkflow reads and deserializes the file with XStream
 * on first use and caches the result. workflowChanged or setWorkflow replaces the cache, and save
 * writes the cached workflow back as XML. rename moves the file on disk and stores the new
 * location relative to the project path.
 */
package it.cynotro.mat.aspide.closed.model;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;

import it.cynotro.mat.aspide.closed.gui.execution.EditorWorkflow.model.Workflow;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.OpenChoice;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.RenameFileException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class WorkflowFile implements StorageSupport
{

	private String URI;
	private Project project;
	/**
	 * Starts as FILE_OK; the constructor or a failed save can change it to FILE_MISSING.
	 */
	private State state = State.FILE_OK;
	private boolean enabled = true;
	/**
	 * Cached workflow; null means it is not loaded yet or the last load failed.
	 */
	private Workflow workflow = null;

	public WorkflowFile(String URI, Project project)
	{
		this.project = project;
		this.URI = URI;
		File file = new File(getAbsolutePath());
		// isFile is false both for a missing path and for a directory, so either case ends as
		// FILE_MISSING.
		if (file.isFile())
		{
			if (!file.exists())
			{
				state = State.FILE_MISSING;
			}
		} else
		{// not a regular file
			state = State.FILE_MISSING;
		}
	}

	public WorkflowFile(String URI, Project project, boolean enabled)
	{
		this(URI, project);
		this.enabled = enabled;
	}

	public String getFileContent()
	{
		return null;
	}

	public void setURI(String URI)
	{
		this.URI = URI;
	}

	public String getURI()
	{
		return URI;
	}

	/**
	 * With cache false nothing is removed from disk and true is returned.
	 */
	public boolean delete(boolean cache)
	{
		if (cache)
		{
			return new File(getAbsolutePath()).delete();
		} else
			return true;
	}

	public String getFileName()
	{
		// For "/flows/a.wf" this yields "a.wf"; with no slash lastIndexOf gives -1, so the whole
		// URI is returned.
		return URI.substring(URI.lastIndexOf("/") + 1, URI.length());
	}

	public String getAbsolutePath()
	{
		// No separator is inserted, so the URI must carry its own leading slash, as rename stores
		// it.
		return project.getAbsolutePath() + getURI();
	}

	public int compareTo(StorageSupport obj)
	{
		// Orders by file name alone, ignoring case and directory.
		return getFileName().compareToIgnoreCase(obj.getFileName());
	}

	public State getState()
	{
		return state;
	}

	public Project getProject()
	{
		return project;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public boolean isEnabled()
	{
		return enabled;
	};

	public Workflow getWorkflow()
	{
		// A failed load leaves the cache null, so the next call tries to read the file again.
		if (workflow == null)
		{
			try
			{
				XStream xStream = new XStream(new DomDriver());
				// Only types in the it.cynotro.mat.aspide package tree may be deserialized.
				XStream.setupDefaultSecurity(xStream);
				xStream.allowTypesByWildcard(new String[] { "it.cynotro.mat.aspide.**" });
			
				File file = new File(getAbsolutePath());
				String xml = getText(file);
				workflow = (Workflow) xStream.fromXML(xml);
			} catch (XStreamException e)
			{
				workflow = null;
			} catch (ClassCastException e)
			{
				workflow = null;
			}

		}

		return workflow;
	}

	public void setWorkflow(Workflow workflow)
	{
		this.workflow = workflow;
	}

	public void workflowChanged()
	{
		// Clearing the cache makes the next getWorkflow reread the file from disk.
		setWorkflow(null);
	}

	public void save() throws FileNotFoundException
	{
		// Nothing is written when no workflow has been loaded or set.
		if (workflow != null)
		{
			try
			{
				XStream xStream = new XStream();
				String xml = xStream.toXML(workflow);
				// Unlike getAbsolutePath, this puts a "/" between the project path and the URI.
				File file = new File(project.getAbsolutePath() + "/" + URI);
				PrintWriter printWriter = new PrintWriter(file);
				printWriter.print(xml);
				printWriter.flush();
				printWriter.close();
			} catch (FileNotFoundException e)
			{
				// A path that cannot be opened for writing marks the file missing instead of
				// throwing.
				state = State.FILE_MISSING;
			}
		}
	}

	private String getText(File file)
	{
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String str = "";
			String txt = "";
			// readLine drops line terminators, so a '\n' is appended after each line: "A\r\nB"
			// becomes "A\nB\n".
			while (str != null)
			{
				str = br.readLine();
				if (str != null)
				{
					txt = txt + str;
					if (!str.contains("\n"))
					{
						txt += '\n';
					}
				}
			}
			br.close();
			return txt;
		} catch (IOException e)
		{
			e.printStackTrace();
			// A read failure produces an empty string.
			return "";
		}
	}

	@Override
	public String getAliasAbsolutePath()
	{
		return null;
	}

	@Override
	public void disable()
	{

	}

	@Override
	public void enable()
	{

	}

	@Override
	public void updateErrors()
	{

	}

	@Override
	public void setAliasAbsolutePath(String aliasAbsolutePath)
	{

	}

	@Override
	public boolean rename(String newFileName, boolean replaceIfDestinationExist)
			throws RenameFileException, IOException
	{
			/* calcolo dell'URI */
			
			String URIunmapped = getAbsolutePath();
			// Takes the directory part of the absolute path, before the last slash.
			String lastPartOfURI = URIunmapped.substring(0,
					URIunmapped.lastIndexOf("/"));
			String URI = lastPartOfURI + "/" + newFileName;
			
			File fileUnmapped = new File(URIunmapped);
			File file = new File(lastPartOfURI + "/" + newFileName);
			
			
			// An existing target causes DESTINATION_FILE_EXISTS unless replacement is allowed, in
			// which case it is deleted first.
			if (file.exists())
			{
				if (!replaceIfDestinationExist)
				{
					//the file already exists
					throw new RenameFileException(
							"The destination file already exists", RenameFileException.DESTINATION_FILE_EXISTS);
					
				} else
				{
					file.delete(); 
				}
			}
			// On success the URI becomes the new path minus the project prefix: project "/p" and
			// "/p/dir/new.wf" give "/dir/new.wf". A failed move throws rather than returning
			// false.
			if (fileUnmapped.renameTo(file))
			{
				/* devo aggiornare l'URI del file */
				String URIFileBySetter = URI.substring(getProject().getAbsolutePath().length());
				setURI(URIFileBySetter);
				return true;
			}
		
		throw new RenameFileException();
	}

	@Override
	public void save(String newName) throws Exception
	{

	}

	@Override
	public long getFileLenght()
	{
		// File.length returns 0 when the file does not exist.
		return new File(getAbsolutePath()).length();
	}

	@Override
	public OpenChoice getOpenChoicePreference()
	{
		return null;
	}

	@Override
	public void setOpenChoicePreference(OpenChoice openChoice)
	{
	
	}

}
