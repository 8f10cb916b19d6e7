/*
 * Holds one run configuration in memory: which executable to launch, its option flags and values,
 * and the files to rewrite, each paired with the rewriter named for it. addFile asks the Workspace
 * singleton which project owns a path. A file of the configured project is stored relative to that
 * project's root, and any other file keeps its absolute path. The project itself is looked up by
 * name on each call and not cached. equals compares most option fields and both lists in order.
 * strictEquals also compares output type and autosave, and treats an unchecked max model number of
 * 1 or -1 as the same. clone gives the copy its own rewrite list.
 */
package it.cynotro.mat.aspide.closed.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * In-memory run configuration: the executable to use, its options and the files to be rewritten for a project.
 */
public class RunConfigurationMemorySupport implements RunConfigurationInterface, Cloneable {


    /**
     * Starting value of tagVersion for every new instance; setTagVersion can overwrite it on a
     * given object.
     */
    public static final int CURRENT_TAG_VERSION = 4;

    private int tagVersion = CURRENT_TAG_VERSION;
    private String name = "";
    private String executableName = "";
    private ExecutableInfo.TypeExecutable executableType = ExecutableInfo.TypeExecutable.SOLVER;
    private String executablePath = "";
    private String outputType = "";
    private boolean saveAutomatically = false;
    private boolean maxModelNumberChecked = false;
    /**
     * -1 is the starting value; strictEquals treats -1 and 1 as equal while the matching checkbox
     * flag is off on both sides.
     */
    private int maxModelNumber = -1;
    private boolean maxIntChecked = false;
    private int maxInt = -1;
    private boolean moreOptionsChecked = false;
    private String moreOptions = "";
    private boolean filtersChecked = false;
    private String filters = "";
    //this is the project this run configuration affects
    private String projectName = "";
    /**
     * Entries hold either a path relative to the project root or an absolute path, depending on
     * what addFile found; lookups by path must use the same form.
     */
    private List<RewriteFile> rewriteFileList = new ArrayList<RewriteFile>(); // here we have the file (not included) to be rewritten
    /**
     * Compared element by element in equals and strictEquals but left out of hashCode, and clone
     * shares this list with the original.
     */
    private List<RewriteFileCollector> rewriteCollector = new ArrayList<RewriteFileCollector>();
    /**
     * Starts at the epoch (time 0) until setLastRun stores a real run time.
     */
    private Date lastRun = new Date(0);

    /**
     * Only name and projectName are set here; every other field keeps the default from its
     * declaration.
     */
    public RunConfigurationMemorySupport(String name, String projectName) {
        this.name = name;
        this.projectName = projectName;
        this.lastRun = new Date(0);
    }

    /**
     * Leaves name and projectName as empty strings, so getProject cannot resolve a project until
     * setProjectName is called.
     */
    public RunConfigurationMemorySupport() {

    }

    public int getTagVersion() {
        return tagVersion;
    }

    public void setTagVersion(int tagVersion) {
        this.tagVersion = tagVersion;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RewriteFileCollector> getRewriteCollector() {
        // Returns the live list, not a copy, so changes through it also show in any clone made
        // from this object.
        return rewriteCollector;
    }

    public void setRewriteCollector(List<RewriteFileCollector> rewriteCollector) {
        this.rewriteCollector = rewriteCollector;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getExecutableName() {
        return executableName;
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExecutableInfo.TypeExecutable getExecutableType() {
        return executableType;
    }

    public void setExecutableType(ExecutableInfo.TypeExecutable executableType) {
        this.executableType = executableType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getExecutablePath() {
        return executablePath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOutputType() {
        return outputType;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSaveAutomatically() {
        return saveAutomatically;
    }

    public void setSaveAutomatically(boolean saveAutomatically) {
        this.saveAutomatically = saveAutomatically;
    }

    @Override
    /**
     * this property is used to determine in which mode the checkbox maxModelNumber of RunConfiguration-design GUI must be put
     */
    public boolean isMaxModelNumberChecked() {
        return maxModelNumberChecked;
    }

    /**
     * the property used to tune the mode of the checkbox maxModelNumber on the RunConfiguration-designer GUI
     */
    public void setMaxModelNumberChecked(boolean maxModelNumberChecked) {
        this.maxModelNumberChecked = maxModelNumberChecked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxModelNumber() {
        return maxModelNumber;
    }

    public void setMaxModelNumber(int maxModelNumber) {
        this.maxModelNumber = maxModelNumber;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMaxIntChecked() {
        return maxIntChecked;
    }

    public void setMaxIntChecked(boolean maxIntChecked) {
        this.maxIntChecked = maxIntChecked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxInt() {
        return maxInt;
    }

    public void setMaxInt(int maxInt) {
        this.maxInt = maxInt;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMoreOptionsChecked() {
        return moreOptionsChecked;
    }

    public void setMoreOptionsChecked(boolean moreOptionsChecked) {
        this.moreOptionsChecked = moreOptionsChecked;
    }

    /**
     * Stores the given list itself; later addFile and remove calls change the caller's list.
     */
    public void setRewriteFileList(List<RewriteFile> rewriteFileList) {
        this.rewriteFileList = rewriteFileList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMoreOptions() {
        return moreOptions;
    }

    public void setMoreOptions(String moreOptions) {
        this.moreOptions = moreOptions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFiltersChecked() {
        return filtersChecked;
    }

    public void setFiltersChecked(boolean filtersChecked) {
        this.filtersChecked = filtersChecked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addFile(String absoluteFilePath, String rewriteType) {
        // Drops any entry stored under exactly this absolute path before adding the new one; for
        // a file of this project, the entry stored under its relative path is dropped below.
        removeRewriteFile(absoluteFilePath);
        // Finds the project that contains the file; the result decides whether the path is stored
        // relative or absolute.
        ProjectInterface projectOfFile = Workspace.getWorkspace().getProjectContainsFile(new File(absoluteFilePath));
        // Identity test: the file counts as this project's only when both Workspace lookups return
        // the same object. If it doesn't, the absolute path is stored unchanged.
        if (projectOfFile == getProject()) { //the file to be added is a file of this project
            // Drops the entry under the relative form too, so re-adding a project file replaces
            // its rewriter rather than adding a second entry. Example: project path "/ws/p" and
            // file "/ws/p/src/a.dl" give "/src/a.dl".
            removeRewriteFile(absoluteFilePath.substring(projectOfFile.getAbsolutePath().length()));
            rewriteFileList.add(new RewriteFile(absoluteFilePath.substring(projectOfFile.getAbsolutePath().length()), rewriteType));
        } else
            rewriteFileList.add(new RewriteFile(absoluteFilePath, rewriteType));
    }

    /**
     * removes an already added file from the rewriteFileList
     */
    public void removeRewriteFile(String filePath) {
        // Keeps the last matching entry seen; at most one entry is removed per call, and a path
        // with no match leaves the list unchanged.
        RewriteFile toRemove = null;
        for (RewriteFile rewriteFile : rewriteFileList) {
            if (rewriteFile.getFilePath().equals(filePath))
                toRemove = rewriteFile;
        }
        // Removal happens after the loop because removing from an ArrayList while iterating it
        // with for-each throws ConcurrentModificationException.
        if (toRemove != null)
            rewriteFileList.remove(toRemove);

    }

    /**
     * removes all files added for rewriting from this RunConfiguration
     */
    public void removeRewriteFiles() {
        // Same effect as clearRewriteFileList; the rewrite collectors are left untouched.
        rewriteFileList.clear();
    }

    /**
     * returns the name of the project to which the files in the rewriteFileList belong
     *
     * @return the project name
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * sets the name of the project to which this RunConfiguration belongs
     *
     * @param projectName
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearRewriteFileList() {
        rewriteFileList.clear();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RewriteFile> getRewriteFileList() {
        return rewriteFileList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProjectInterface getProject() {
        // Resolved by name through the Workspace on every call, so a later setProjectName changes
        // the result at once.
        return Workspace.getWorkspace().getProject(getProjectName());

    }

    /**
     * returns the path of the project inside the workspace
     */
    public String getProjectPath() {
        // Joins the workspace path and the project name with "/", e.g. "/ws" and "p" give "/ws/p";
        // the project object itself is not consulted.
        return Workspace.getWorkspace().getPath() + "/" + getProjectName();
    }

    /**
     * returns the complete options for DLV
     *
     * @return always null here
     */
    public String getOptionsCompleteDlv() {
        // Callers get null, not an empty string, and must check for it.
        return null;
    }

    /**
     * hook connecting the run configuration to the actual solver run; does nothing here
     */
    public void getRunConnector() {
    }

    @Override
    public List<String> getIncludedFilePaths() {
        // Builds a new list each call, so changing it does not touch rewriteFileList. Paths come
        // out in insertion order, in the relative or absolute form addFile stored.
        List<String> files = new ArrayList<String>();
        for (RewriteFile rewFile : this.rewriteFileList) {
            files.add(rewFile.getFilePath());
        }
        return files;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getOptions() {
        // Returns null rather than an empty list; callers must handle null.
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination, with 1231/1237 used for true/false as
        // Boolean.hashCode does. It hashes a subset of the fields equals compares (not
        // executableType or rewriteCollector), which keeps equal objects at equal hashes. Any
        // field added here must also be compared in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((executableName == null) ? 0 : executableName.hashCode());
        result = prime * result + ((executablePath == null) ? 0 : executablePath.hashCode());
        result = prime * result + ((filters == null) ? 0 : filters.hashCode());
        result = prime * result + (filtersChecked ? 1231 : 1237);
        result = prime * result + maxInt;
        result = prime * result + (maxIntChecked ? 1231 : 1237);
        result = prime * result + maxModelNumber;
        result = prime * result + (maxModelNumberChecked ? 1231 : 1237);
        result = prime * result + ((moreOptions == null) ? 0 : moreOptions.hashCode());
        result = prime * result + (moreOptionsChecked ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((projectName == null) ? 0 : projectName.hashCode());
        result = prime * result + ((rewriteFileList == null) ? 0 : rewriteFileList.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Ignores outputType, saveAutomatically, lastRun and tagVersion, so configurations that
        // differ only in those are equal here.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RunConfigurationMemorySupport other = (RunConfigurationMemorySupport) obj;
        if (executableName == null) {
            if (other.executableName != null)
                return false;
        } else if (!executableName.equals(other.executableName))
            return false;
        if (executableType == null) {
            if (other.executableType != null)
                return false;
        } else if (!executableType.equals(other.executableType))
            return false;
        if (executablePath == null) {
            if (other.executablePath != null)
                return false;
        } else if (!executablePath.equals(other.executablePath))
            return false;
        if (filters == null) {
            if (other.filters != null)
                return false;
        } else if (!filters.equals(other.filters))
            return false;
        if (filtersChecked != other.filtersChecked)
            return false;
        if (maxInt != other.maxInt)
            return false;
        if (maxIntChecked != other.maxIntChecked)
            return false;
        if (maxModelNumber != other.maxModelNumber)
            return false;
        if (maxModelNumberChecked != other.maxModelNumberChecked)
            return false;
        if (moreOptions == null) {
            if (other.moreOptions != null)
                return false;
        } else if (!moreOptions.equals(other.moreOptions))
            return false;
        if (moreOptionsChecked != other.moreOptionsChecked)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (projectName == null) {
            if (other.projectName != null)
                return false;
        } else if (!projectName.equals(other.projectName))
            return false;
        if (rewriteFileList != null) {
            // Sizes are checked first so the two iterators below run out together and
            // otherIt.next() never passes the end.
            if (rewriteFileList.size() != other.rewriteFileList.size())
                return false;
            Iterator<RewriteFile> thisIt = rewriteFileList.listIterator();
            Iterator<RewriteFile> otherIt = other.rewriteFileList.listIterator();
            while (thisIt.hasNext()) {
                // Order matters: the same files in a different order make the configurations
                // unequal.
                RewriteFile thisFile = thisIt.next();
                RewriteFile otherFile = otherIt.next();
                if (!thisFile.equals(otherFile))
                    return false;
            }
        } else if (other.rewriteFileList != null)
            return false;
        if (rewriteCollector != null) {
            if (rewriteCollector.size() != other.rewriteCollector.size())
                return false;
            Iterator<RewriteFileCollector> thisIt = rewriteCollector.listIterator();
            Iterator<RewriteFileCollector> otherIt = other.rewriteCollector.listIterator();
            while (thisIt.hasNext()) {
                RewriteFileCollector thisCollector = thisIt.next();
                RewriteFileCollector otherCollector = otherIt.next();
                if (!thisCollector.equals(otherCollector))
                    return false;
            }
        } else if (other.rewriteCollector != null)
            return false;
        return true;
    }

    @Override
    public boolean strictEquals(Object obj) {
        // Stricter than equals: it adds outputType and saveAutomatically. It still ignores lastRun
        // and tagVersion.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RunConfigurationMemorySupport other = (RunConfigurationMemorySupport) obj;
        if (executableName == null) {
            if (other.executableName != null)
                return false;
        } else if (!executableName.equals(other.executableName))
            return false;
        if (executableType == null) {
            if (other.executableType != null)
                return false;
        } else if (!executableType.equals(other.executableType))
            return false;
        if (executablePath == null) {
            if (other.executablePath != null)
                return false;
        } else if (!executablePath.equals(other.executablePath))
            return false;
        if (filters == null) {
            if (other.filters != null)
                return false;
        } else if (!filters.equals(other.filters))
            return false;
        if (filtersChecked != other.filtersChecked)
            return false;
        if (maxInt != other.maxInt)
            return false;
        if (maxIntChecked != other.maxIntChecked)
            return false;
        // The checkbox flags are compared before the numbers, so by the next check both flags are
        // known to be equal.
        if (maxModelNumberChecked != other.maxModelNumberChecked)
            return false;
        if (maxModelNumber != other.maxModelNumber) {
            // Examples: both unchecked with 1 and -1 passes. Both unchecked with 5 and -1 fails.
            // Both checked with 1 and -1 fails, because a checked value must match exactly.
            if (!maxModelNumberChecked && !other.maxModelNumberChecked) { //the field is not valid
                // when unchecked, the values 1 and -1 are considered the same for compatibility
                if (!((maxModelNumber == 1 && other.maxModelNumber == -1)
                        || (maxModelNumber == -1 && other.maxModelNumber == 1))) {
                    return false;
                }
            } else
                return false;
        }
        if (moreOptions == null) {
            if (other.moreOptions != null)
                return false;
        } else if (!moreOptions.equals(other.moreOptions))
            return false;
        if (moreOptionsChecked != other.moreOptionsChecked)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (outputType == null) {
            if (other.outputType != null)
                return false;
        } else if (!outputType.equals(other.outputType))
            return false;
        if (projectName == null) {
            if (other.projectName != null)
                return false;
        } else if (!projectName.equals(other.projectName))
            return false;
        if (rewriteFileList != null) {
            if (rewriteFileList.size() != other.rewriteFileList.size())
                return false;
            Iterator<RewriteFile> thisIt = rewriteFileList.listIterator();
            Iterator<RewriteFile> otherIt = other.rewriteFileList.listIterator();
            while (thisIt.hasNext()) {
                RewriteFile thisFile = thisIt.next();
                RewriteFile otherFile = otherIt.next();
                if (!thisFile.equals(otherFile))
                    return false;
            }
        } else if (other.rewriteFileList != null)
            return false;
        if (rewriteCollector != null) {
            if (rewriteCollector.size() != other.rewriteCollector.size())
                return false;
            Iterator<RewriteFileCollector> thisIt = rewriteCollector.listIterator();
            Iterator<RewriteFileCollector> otherIt = other.rewriteCollector.listIterator();
            while (thisIt.hasNext()) {
                RewriteFileCollector thisCollector = thisIt.next();
                RewriteFileCollector otherCollector = otherIt.next();
                if (!thisCollector.equals(otherCollector))
                    return false;
            }
        } else if (other.rewriteCollector != null)
            return false;
        if (saveAutomatically != other.saveAutomatically)
            return false;
        return true;
    }

    /**
     * The clone gets its own rewriteFileList holding copies of the rewrite files. Object.clone
     * copies the other field references, so rewriteCollector and lastRun are shared with the
     * original.
     */
    @Override
    public RunConfigurationMemorySupport clone() {
        try {
            // Object.clone copies every primitive and reference; only the rewrite list is rebuilt
            // below.
            RunConfigurationMemorySupport clone = (RunConfigurationMemorySupport) super.clone();
            clone.rewriteFileList = new ArrayList<RewriteFile>();
            for (RewriteFile rewFile : rewriteFileList)
                clone.rewriteFileList.add(new RewriteFile(rewFile.getFilePath(), rewFile.getRewritePlugin()));
            return clone;
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable, since Object.clone then does not
            // throw; callers would otherwise receive null.
            return null;
        }
    }

    @Override
    public String extractRewriterOfFile(String filePath) {
        // Returns the rewriter of the first entry whose stored path matches exactly. A project
        // file must be asked for by its relative form, e.g. "/src/a.dl". If no entry matches, the
        // result is null.
        for (RewriteFile rewFile : getRewriteFileList())
            if (rewFile.getFilePath().equals(filePath))
                return rewFile.getRewritePlugin();
        return null;
    }


}
