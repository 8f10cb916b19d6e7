package it.cynotro.mat.aspide.closed;

import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;

import java.util.ArrayList;
import java.util.List;

public class PreferencesSettings
{
    // variable for remote locations for solvers
    public static final String DLV_WEBSITE = "http://www.valsavo.com";
    public static final String DLV_ODBC_WEBSITE = "http://www.valsavo.com";
    public static final String DLV_DB_WEBSITE = "http://www.valsavo.com";
    public static final String DLVEx_WEBSITE = "https://www.mat.cynotro.it/kr2012/";
    public static final String IDPDRAW_WEBSITE = "https://dtai.cs.kuleuven.be/krr/software/visualisation";
    public static final String DLT_WEBSITE = "https://www.university.example/wiki/dlt";
    public static final String SPOCK_WEBSITE = "http://www.kr.tuwien.ac.at/research/debug";
    /**
     * The instance field tagVersion also starts at 2 but is a separate value. setTagVersion
     * changes only the instance field, never this constant.
     */
    public static final int CURRENT_TAG_VERSION = 2;
    /**
     * These names are public and not final. An entry built in the constructor keeps the name it
     * was given. If a name is reassigned later, initDefaultRemoteLocations no longer matches that
     * entry.
     */
    public static String DLV_NAME = "DLV";
    public static String DLV_ODBC_NAME = "DLV+ODBC";
    public static String DLV_DB_NAME = "DLVDB";

    public static String DLVEx_NAME = "DLV^E";
    public static String IDPDRAW_NAME = "IDPDraw";
    public static String DLT_NAME = "DLT";
    public static String PROFILER_NAME = "Profiler";
    public static String SPOCK_NAME = "Spock";
    public static String ARVIS_NAME = "ARVis";

    // dealing with version
    int tagVersion = CURRENT_TAG_VERSION;

    // syntax high lighter settings
    int fontSize = 14;
    /**
     * Colour settings are kept as text in 0x-prefixed hexadecimal form. The setters store whatever
     * string they are given without checking it.
     */
    String fontFamily = "Courier New";
    String commentFontColor = "0x339933";
    String directiveFontColor = "0x81A7B2";
    String keyWordFontColor = "0x3333ee";
    String numberFontColor = "0x999933";
    String stringFontColor = "0xcc6600";
    String warningFontColor = "0xFFC334";
    String sourceFontColor = "0x646886";
    String selectionColor = "0x99CCFF";
    String pairMarkerColors = "0xffbb77";
    String tokenMarkerColor = "0xffeeaa";
    String sameRuleMarkerColor = "0x2cc8ee";
    String errorHighlighterColor = "0xff0000";
    /**
     * This default is shorter than the six-digit colours around it. It is kept exactly as written.
     */
    String involvedConstrainthigHlighterColor = "0xff";
    String warningHighlighterColor = "0xFFC334";

    // solvers to be executed
    List<ExecutableInfo> executablesSolvers = new ArrayList<ExecutableInfo>();

    // syntax high lighter settings for typ files
    int typFontSize = 14;
    String typFontFamily = "Courier New";
    String typCommentFontColor = "0x339933";
    String typKeyWordFontColor = "0x81A7B2";
    String typNumberFontColor = "0x999933";
    String typStringFontColor = "0xcc6600";
    String typSelectionColor = "0x99CCFF";
    String typPairMarkerColors = "0xffbb77";
    String typTokenMarkerColor = "0xffeeaa";

    // syntax high lighter settings for test files
    int testFontSize = 14;
    String testFontFamily = "Courier New";
    String testCommentFontColor = "0x339933";
    String testKeyWordFontColor = "0x81A7B2";
    String testNumberFontColor = "0x999933";
    String testStringFontColor = "0xcc6600";
    String testSelectionColor = "0x99CCFF";
    String testPairMarkerColors = "0xffbb77";
    String testTokenMarkerColor = "0xffeeaa";

    // the default editor prefernces
    int defaultEditorFontSize = 14;
    String defaultEditorFontFamily = "Courier New";
    String defaultEditorNumberFontColor = "0x999933";
    String defaultEditorStringFontColor = "0xcc6600";
    String defaultEditorSelectionColor = "0x99CCFF";
    String defaultEditorPairMarkerColors = "0xffbb77";
    String defaultEditorTokenMarkerColor = "0xffeeaa";
    
    // Options specific for the constraint debugger
    boolean allBodyLinks = true;
    boolean linksToHead = true;
    boolean identifyPredicates = false;
    
    // Schema Priority format
    public static final String SCHEMA_PRIORITY = "@schema";
    public static final String USE_TABLE_PRIORITY = "@useTable";
    public static final String IMPORT_PRIORITY = "#import";
    public static final String TYP_PRIORITY = "TYP files";
    public static final String OTHER_FILES_PRIORITY = "Other files";
    
    // Order format defined by default. 
    String schemaPriorityOrderInProject = SCHEMA_PRIORITY+", "+IMPORT_PRIORITY+", "+USE_TABLE_PRIORITY+
			", "+TYP_PRIORITY+", "+OTHER_FILES_PRIORITY;
    /**
     * The per-file order lists only the three directive kinds. It has no TYP or other-files
     * entries, unlike the project order above it.
     */
    String schemaPriorityOrderInFile = SCHEMA_PRIORITY+", "+IMPORT_PRIORITY+", "+USE_TABLE_PRIORITY;

    /**
     * Builds the nine default entries in a fixed order, all flagged as default. The first four are
     * of type SOLVER and the rest are EXECUTABLE. Remote locations are assigned afterwards by
     * name.
     */
    public PreferencesSettings()
    {
        // initialiti the structure for the executable solvers added here
        ExecutableInfo dlv = new ExecutableInfo();
        dlv.setName(DLV_NAME);
        dlv.setDefault(true);
        // The three DLV variants and DLV^E are registered as SOLVER. The tools from IDPDraw
        // onwards are registered as EXECUTABLE.
        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.SOLVER);
        executablesSolvers.add(dlv);

        // initialiti the structure for the executable solvers added here
        dlv = new ExecutableInfo();
        dlv.setName(DLV_ODBC_NAME);
        dlv.setDefault(true);
        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.SOLVER);
        executablesSolvers.add(dlv);

        // initialiti the structure for the executable solvers added here
        dlv = new ExecutableInfo();
        dlv.setName(DLV_DB_NAME);
        dlv.setDefault(true);
        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.SOLVER);
        executablesSolvers.add(dlv);
        
        // initialiti the structutre for dlvE
        dlv = new ExecutableInfo();
        dlv.setName(DLVEx_NAME);
        dlv.setDefault(true);
        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.SOLVER);
        executablesSolvers.add(dlv);

        // initialiti the structure for idp
        dlv = new ExecutableInfo();
        dlv.setName(IDPDRAW_NAME);
        dlv.setDefault(true);
        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.EXECUTABLE);
        executablesSolvers.add(dlv);

        // initialiti the structure for dlt
        dlv = new ExecutableInfo();
        dlv.setName(DLT_NAME);
        dlv.setDefault(true);
        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.EXECUTABLE);
        executablesSolvers.add(dlv);

        // initialiti the structure for profiler
        dlv = new ExecutableInfo();
        dlv.setName(PROFILER_NAME);
        dlv.setDefault(true);

        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.EXECUTABLE);
        executablesSolvers.add(dlv);
        
        // initialiti the structure for the spock debbuger
        dlv = new ExecutableInfo();
        dlv.setName(SPOCK_NAME);
        // Spock is the only default entry given a local location at construction, taken from
        // GuiSetting.SPOCK_PATH_INTERNAL. The others get only a remote location.
        dlv.setLocation(GuiSetting.SPOCK_PATH_INTERNAL);
        dlv.setDefault(true);
        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.EXECUTABLE);
        executablesSolvers.add(dlv);
        
        // initialiti the structure for the ARVis
        dlv = new ExecutableInfo();
        dlv.setName(ARVIS_NAME);
        dlv.setDefault(true);
        dlv.setTypeExecutable(ExecutableInfo.TypeExecutable.EXECUTABLE);
        executablesSolvers.add(dlv);
       
        // we need to add remote loacations for the executable solvers
        initDefaultRemoteLocations();
    }
    
    /**
     * initialze the default locations for the executable solvers.
     */
    public void initDefaultRemoteLocations() {
        // Entries are matched by the current value of the static names, compared with equals. An
        // entry whose name is null throws a NullPointerException here. An entry whose name matches
        // none of the branches keeps its remote location unchanged. The loop goes through the
        // getter, so after setExecutablesSolvers it works on the replacing list.
        for (ExecutableInfo exec : getExecutablesSolvers()) {
            if (exec.getName().equals(DLV_NAME)) {
                exec.setRemoteLocation(DLV_WEBSITE);
            }
            else if (exec.getName().equals(DLV_ODBC_NAME)) {
                exec.setRemoteLocation(DLV_ODBC_WEBSITE);
            }
            else if (exec.getName().equals(DLV_DB_NAME)) {
            	exec.setRemoteLocation(DLV_DB_WEBSITE);
            }
            else if (exec.getName().equals(DLVEx_NAME)) {
                exec.setRemoteLocation(DLVEx_WEBSITE);
            }
            else
                if (exec.getName().equals(IDPDRAW_NAME)) {
                    exec.setRemoteLocation(IDPDRAW_WEBSITE);
                }
                else
                    if (exec.getName().equals(DLT_NAME)) {
                        exec.setRemoteLocation(DLT_WEBSITE);
                    }
                    else
                        if (exec.getName().equals(PROFILER_NAME)) {
                            // The profiler's remote location is a mail link, not a web page, so
                            // whatever opens it must accept a mailto URI.
                            exec.setRemoteLocation("mailto:contact@university.example");
                        }
                        else if(exec.getName().equals(SPOCK_NAME)){
                        	exec.setRemoteLocation(SPOCK_WEBSITE);
                        }else if(exec.getName().equals(ARVIS_NAME)){
                        	// ARVis has no named website constant, so its location is written
                        	// inline here.
                        	exec.setRemoteLocation("http://www.dbai.tuwien.ac.at/research/project/arvis/");
                        }
        }
    }

    /**
     * @return the tagVersion
     */
    public int getTagVersion()
    {
        return tagVersion;
    }

    /**
     * @param tagVersion
     *            the tagVersion to set
     */
    public void setTagVersion(int tagVersion)
    {
        // No range check is made. Any int is stored, whatever CURRENT_TAG_VERSION holds.
        this.tagVersion = tagVersion;
    }

    /**
     * @return the executablesSolvers
     */
    public List<ExecutableInfo> getExecutablesSolvers()
    {
        // Returns the internal list itself, so changes made by a caller change these settings
        // directly.
        return executablesSolvers;
    }

    /**
     * @param executablesSolvers
     *            the executablesSolvers to set
     */
    public void setExecutablesSolvers(List<ExecutableInfo> executablesSolvers)
    {
        // Stores the given reference, not a copy. A null here makes initDefaultRemoteLocations
        // fail when it iterates.
        this.executablesSolvers = executablesSolvers;
    }

    /**
     * @param sourceFontColor
     *            the sourceFontColor to set
     */
    public void setSourceFontColor(String sourceFontColor)
    {
        this.sourceFontColor = sourceFontColor;
    }

    /**
     * @return the sourceFontColor
     */
    public String getSourceFontColor()
    {
        return sourceFontColor;
    }

    /**
     * @return the warningHighlighterColor
     */
    public String getWarningHighlighterColor()
    {
        return warningHighlighterColor;
    }

    /**
     * @return the defaultEditorFontSize
     */
    public int getDefaultEditorFontSize()
    {
        return defaultEditorFontSize;
    }

    /**
     * @param defaultEditorFontSize
     *            the defaultEditorFontSize to set
     */
    public void setDefaultEditorFontSize(int defaultEditorFontSize)
    {
        this.defaultEditorFontSize = defaultEditorFontSize;
    }

    /**
     * @return the defaultEditorFontFamily
     */
    public String getDefaultEditorFontFamily()
    {
        return defaultEditorFontFamily;
    }

    /**
     * @param defaultEditorFontFamily
     *            the defaultEditorFontFamily to set
     */
    public void setDefaultEditorFontFamily(String defaultEditorFontFamily)
    {
        this.defaultEditorFontFamily = defaultEditorFontFamily;
    }

    /**
     * @return the defaultEditorNumberFontColor
     */
    public String getDefaultEditorNumberFontColor()
    {
        return defaultEditorNumberFontColor;
    }

    /**
     * @param defaultEditorNumberFontColor
     *            the defaultEditorNumberFontColor to set
     */
    public void setDefaultEditorNumberFontColor(String defaultEditorNumberFontColor)
    {
        this.defaultEditorNumberFontColor = defaultEditorNumberFontColor;
    }

    /**
     * @return the defaultEditorStringFontColor
     */
    public String getDefaultEditorStringFontColor()
    {
        return defaultEditorStringFontColor;
    }

    /**
     * @param defaultEditorStringFontColor
     *            the defaultEditorStringFontColor to set
     */
    public void setDefaultEditorStringFontColor(String defaultEditorStringFontColor)
    {
        this.defaultEditorStringFontColor = defaultEditorStringFontColor;
    }

    /**
     * @return the defaultEditorSelectionColor
     */
    public String getDefaultEditorSelectionColor()
    {
        return defaultEditorSelectionColor;
    }

    /**
     * @param defaultEditorSelectionColor
     *            the defaultEditorSelectionColor to set
     */
    public void setDefaultEditorSelectionColor(String defaultEditorSelectionColor)
    {
        this.defaultEditorSelectionColor = defaultEditorSelectionColor;
    }

    /**
     * @return the defaultEditorPairMarkerColors
     */
    public String getDefaultEditorPairMarkerColors()
    {
        return defaultEditorPairMarkerColors;
    }

    /**
     * @param defaultEditorPairMarkerColors
     *            the defaultEditorPairMarkerColors to set
     */
    public void setDefaultEditorPairMarkerColors(String defaultEditorPairMarkerColors)
    {
        this.defaultEditorPairMarkerColors = defaultEditorPairMarkerColors;
    }

    /**
     * @return the defaultEditorTokenMarkerColor
     */
    public String getDefaultEditorTokenMarkerColor()
    {
        return defaultEditorTokenMarkerColor;
    }

    /**
     * @param defaultEditorTokenMarkerColor
     *            the defaultEditorTokenMarkerColor to set
     */
    public void setDefaultEditorTokenMarkerColor(String defaultEditorTokenMarkerColor)
    {
        this.defaultEditorTokenMarkerColor = defaultEditorTokenMarkerColor;
    }

    /**
     * @return the testFontSize
     */
    public int getTestFontSize()
    {
        return testFontSize;
    }

    /**
     * @param testFontSize
     *            the testFontSize to set
     */
    public void setTestFontSize(int testFontSize)
    {
        this.testFontSize = testFontSize;
    }

    /**
     * @return the testFontFamily
     */
    public String getTestFontFamily()
    {
        return testFontFamily;
    }

    /**
     * @param testFontFamily
     *            the testFontFamily to set
     */
    public void setTestFontFamily(String testFontFamily)
    {
        this.testFontFamily = testFontFamily;
    }

    /**
     * @return the testCommentFontColor
     */
    public String getTestCommentFontColor()
    {
        return testCommentFontColor;
    }

    /**
     * @param testCommentFontColor
     *            the testCommentFontColor to set
     */
    public void setTestCommentFontColor(String testCommentFontColor)
    {
        this.testCommentFontColor = testCommentFontColor;
    }

    /**
     * @return the testKeyWordFontColor
     */
    public String getTestKeyWordFontColor()
    {
        return testKeyWordFontColor;
    }

    /**
     * @param testKeyWordFontColor
     *            the testKeyWordFontColor to set
     */
    public void setTestKeyWordFontColor(String testKeyWordFontColor)
    {
        this.testKeyWordFontColor = testKeyWordFontColor;
    }

    /**
     * @return the testNumberFontColor
     */
    public String getTestNumberFontColor()
    {
        return testNumberFontColor;
    }

    /**
     * @param testNumberFontColor
     *            the testNumberFontColor to set
     */
    public void setTestNumberFontColor(String testNumberFontColor)
    {
        this.testNumberFontColor = testNumberFontColor;
    }

    /**
     * @return the testStringFontColor
     */
    public String getTestStringFontColor()
    {
        return testStringFontColor;
    }

    /**
     * @param testStringFontColor
     *            the testStringFontColor to set
     */
    public void setTestStringFontColor(String testStringFontColor)
    {
        this.testStringFontColor = testStringFontColor;
    }

    /**
     * @return the testSelectionColor
     */
    public String getTestSelectionColor()
    {
        return testSelectionColor;
    }

    /**
     * @param testSelectionColor
     *            the testSelectionColor to set
     */
    public void setTestSelectionColor(String testSelectionColor)
    {
        this.testSelectionColor = testSelectionColor;
    }

    /**
     * @return the testPairMarkerColors
     */
    public String getTestPairMarkerColors()
    {
        return testPairMarkerColors;
    }

    /**
     * @param testPairMarkerColors
     *            the testPairMarkerColors to set
     */
    public void setTestPairMarkerColors(String testPairMarkerColors)
    {
        this.testPairMarkerColors = testPairMarkerColors;
    }

    /**
     * @return the testTokenMarkerColor
     */
    public String getTestTokenMarkerColor()
    {
        return testTokenMarkerColor;
    }

    /**
     * @param testTokenMarkerColor
     *            the testTokenMarkerColor to set
     */
    public void setTestTokenMarkerColor(String testTokenMarkerColor)
    {
        this.testTokenMarkerColor = testTokenMarkerColor;
    }

    /**
     * @return the typFontSize
     */
    public int getTypFontSize()
    {
        return typFontSize;
    }

    /**
     * @param typFontSize
     *            the typFontSize to set
     */
    public void setTypFontSize(int typFontSize)
    {
        this.typFontSize = typFontSize;
    }

    /**
     * @return the typFontFamily
     */
    public String getTypFontFamily()
    {
        return typFontFamily;
    }

    /**
     * @param typFontFamily
     *            the typFontFamily to set
     */
    public void setTypFontFamily(String typFontFamily)
    {
        this.typFontFamily = typFontFamily;
    }

    /**
     * @return the typCommentFontColor
     */
    public String getTypCommentFontColor()
    {
        return typCommentFontColor;
    }

    /**
     * @param typCommentFontColor
     *            the typCommentFontColor to set
     */
    public void setTypCommentFontColor(String typCommentFontColor)
    {
        this.typCommentFontColor = typCommentFontColor;
    }

    /**
     * @return the typKeyWordFontColor
     */
    public String getTypKeyWordFontColor()
    {
        return typKeyWordFontColor;
    }

    /**
     * @param typKeyWordFontColor
     *            the typKeyWordFontColor to set
     */
    public void setTypKeyWordFontColor(String typKeyWordFontColor)
    {
        this.typKeyWordFontColor = typKeyWordFontColor;
    }

    /**
     * @return the typNumberFontColor
     */
    public String getTypNumberFontColor()
    {
        return typNumberFontColor;
    }

    /**
     * @param typNumberFontColor
     *            the typNumberFontColor to set
     */
    public void setTypNumberFontColor(String typNumberFontColor)
    {
        this.typNumberFontColor = typNumberFontColor;
    }

    /**
     * @return the typStringFontColor
     */
    public String getTypStringFontColor()
    {
        return typStringFontColor;
    }

    /**
     * @param typStringFontColor
     *            the typStringFontColor to set
     */
    public void setTypStringFontColor(String typStringFontColor)
    {
        this.typStringFontColor = typStringFontColor;
    }

    /**
     * @return the typSelectionColor
     */
    public String getTypSelectionColor()
    {
        return typSelectionColor;
    }

    /**
     * @param typSelectionColor
     *            the typSelectionColor to set
     */
    public void setTypSelectionColor(String typSelectionColor)
    {
        this.typSelectionColor = typSelectionColor;
    }

    /**
     * @return the typPairMarkerColors
     */
    public String getTypPairMarkerColors()
    {
        return typPairMarkerColors;
    }

    /**
     * @param typPairMarkerColors
     *            the typPairMarkerColors to set
     */
    public void setTypPairMarkerColors(String typPairMarkerColors)
    {
        this.typPairMarkerColors = typPairMarkerColors;
    }

    /**
     * @return the typTokenMarkerColor
     */
    public String getTypTokenMarkerColor()
    {
        return typTokenMarkerColor;
    }

    /**
     * @param typTokenMarkerColor
     *            the typTokenMarkerColor to set
     */
    public void setTypTokenMarkerColor(String typTokenMarkerColor)
    {
        this.typTokenMarkerColor = typTokenMarkerColor;
    }

    /**
     * @return the involvedConstrainthigHlighterColor
     */
    public String getInvolvedConstrainthigHlighterColor()
    {
        return involvedConstrainthigHlighterColor;
    }

    /**
     * @return the errorHighlighterColor
     */
    public String getErrorHighlighterColor()
    {
        return errorHighlighterColor;
    }

    /**
     * @return the fontSize
     */
    public int getFontSize()
    {
        return fontSize;
    }

    /**
     * @return the fontFamily
     */
    public String getFontFamily()
    {
        return fontFamily;
    }

    /**
     * @return the sameRuleMarkerColor
     */
    public String getSameRuleMarkerColor()
    {
        return sameRuleMarkerColor;
    }

    /**
     * @return the warningFontColor
     */
    public String getWarningFontColor()
    {
        return warningFontColor;
    }

    /**
     * @return the directiveFontColor
     */
    public String getDirectiveFontColor()
    {
        return directiveFontColor;
    }

    /**
     * @return the tokenMarkerColor
     */
    public String getTokenMarkerColor()
    {
        return tokenMarkerColor;
    }

    /**
     * @return the pairMarkerColors
     */
    public String getPairMarkerColors()
    {
        return pairMarkerColors;
    }

    /**
     * @return the stringFontColor
     */
    public String getStringFontColor()
    {
        return stringFontColor;
    }

    /**
     * @return the commentFontColor
     */
    public String getCommentFontColor()
    {
        return commentFontColor;
    }

    /**
     * @return the keyWordFontColor
     */
    public String getKeyWordFontColor()
    {
        return keyWordFontColor;
    }

    /**
     * @return the numberFontColor
     */
    public String getNumberFontColor()
    {
        return numberFontColor;
    }

    /**
     * @return the selectionColor
     */
    public String getSelectionColor()
    {
        return selectionColor;
    }

    /**
     * @param fontFamily
     *            the fontFamily to set
     */
    public void setFontFamily(String fontFamily)
    {
        this.fontFamily = fontFamily;
    }

    /**
     * @param fontSize
     *            the fontSize to set
     */
    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
    }

    /**
     * @param commentFontColor
     *            the commentFontColor to set
     */
    public void setCommentFontColor(String commentFontColor)
    {
        this.commentFontColor = commentFontColor;
    }

    /**
     * @param directiveFontColor
     *            the directiveFontColor to set
     */
    public void setDirectiveFontColor(String directiveFontColor)
    {
        this.directiveFontColor = directiveFontColor;
    }

    /**
     * @param keyWordFontColor
     *            the keyWordFontColor to set
     */
    public void setKeyWordFontColor(String keyWordFontColor)
    {
        this.keyWordFontColor = keyWordFontColor;
    }

    /**
     * @param numberFontColor
     *            the numberFontColor to set
     */
    public void setNumberFontColor(String numberFontColor)
    {
        this.numberFontColor = numberFontColor;
    }

    /**
     * @param stringFontColor
     *            the stringFontColor to set
     */
    public void setStringFontColor(String stringFontColor)
    {
        this.stringFontColor = stringFontColor;
    }

    /**
     * @param warningFontColor
     *            the warningFontColor to set
     */
    public void setWarningFontColor(String warningFontColor)
    {
        this.warningFontColor = warningFontColor;
    }

    /**
     * @param selectionColor
     *            the selectionColor to set
     */
    public void setSelectionColor(String selectionColor)
    {
        this.selectionColor = selectionColor;
    }

    /**
     * @param pairMarkerColors
     *            the pairMarkerColors to set
     */
    public void setPairMarkerColors(String pairMarkerColors)
    {
        this.pairMarkerColors = pairMarkerColors;
    }

    /**
     * @param tokenMarkerColor
     *            the tokenMarkerColor to set
     */
    public void setTokenMarkerColor(String tokenMarkerColor)
    {
        this.tokenMarkerColor = tokenMarkerColor;
    }

    /**
     * @param sameRuleMarkerColor
     *            the sameRuleMarkerColor to set
     */
    public void setSameRuleMarkerColor(String sameRuleMarkerColor)
    {
        this.sameRuleMarkerColor = sameRuleMarkerColor;
    }

    /**
     * @param errorHighlighterColor
     *            the errorHighlighterColor to set
     */
    public void setErrorHighlighterColor(String errorHighlighterColor)
    {
        this.errorHighlighterColor = errorHighlighterColor;
    }

    /**
     * @param involvedConstrainthigHlighterColor
     *            the involvedConstrainthigHlighterColor to set
     */
    public void setInvolvedConstrainthigHlighterColor(String involvedConstrainthigHlighterColor)
    {
        this.involvedConstrainthigHlighterColor = involvedConstrainthigHlighterColor;
    }

    /**
     * @param warningHighlighterColor
     *            the warningHighlighterColor to set
     */
    public void setWarningHighlighterColor(String warningHighlighterColor)
    {
        this.warningHighlighterColor = warningHighlighterColor;
    }

	/**
	 * @return the allBodyLinks
	 */
	public boolean isAllBodyLinks() {
		return allBodyLinks;
	}

	/**
	 * @param allBodyLinks the allBodyLinks to set
	 */
	public void setAllBodyLinks(boolean allBodyLinks) {
		this.allBodyLinks = allBodyLinks;
	}

	/**
	 * @return the linksToHead
	 */
	public boolean isLinksToHead() {
		return linksToHead;
	}

	/**
	 * @param linksToHead the linksToHead to set
	 */
	public void setLinksToHead(boolean linksToHead) {
		this.linksToHead = linksToHead;
	}

	/**
	 * @return the identifyPredicates
	 */
	public boolean isIdentifyPredicates() {
		return identifyPredicates;
	}

	/**
	 * @param identifyPredicates the identifyPredicates to set
	 */
	public void setIdentifyPredicates(boolean identifyPredicates) {
		this.identifyPredicates = identifyPredicates;
	}

	/**
	 * @param schemaPriorityOrder the schemaPriorityOrderInProject to set
	 */
	public void setSchemaPriorityOrderInProject(String schemaPriorityOrder) {
		// A null argument is ignored and the current order stays as it was. Any other value
		// replaces the order and is then completed, so the project order always names the
		// other-files and @useTable entries.
		if(schemaPriorityOrder!= null){
			this.schemaPriorityOrderInProject = schemaPriorityOrder;
			// contains() matches a substring, not a whole comma-separated entry, so the text
			// "Other files" anywhere in the string counts as present. Missing entries are appended
			// in a fixed sequence. For example, "@schema, #import" becomes "@schema, #import,
			// Other files, @useTable". Here @useTable lands after other files, unlike the default
			// order.
			if(!schemaPriorityOrderInProject.contains(OTHER_FILES_PRIORITY))
				schemaPriorityOrderInProject+=", "+OTHER_FILES_PRIORITY;
			// This check runs after the other-files append, so a @useTable added here is always
			// the last entry. A missing TYP files entry is never added back.
			if(!schemaPriorityOrderInProject.contains(USE_TABLE_PRIORITY))
				schemaPriorityOrderInProject+=", "+USE_TABLE_PRIORITY;
		}
	}

	/**
	 * @return the schemaPriorityOrderInProject
	 */
	public String getSchemaPriorityOrderInProject() {
		return schemaPriorityOrderInProject;
	}

	/**
	 * @param schemaPriorityOrder the schemaPriorityOrderInFile to set
	 */
	public void setSchemaPriorityOrderInFile(String schemaPriorityOrder) {
		// Unlike the project order, this value is stored as given: null is accepted and no missing
		// entries are appended.
		this.schemaPriorityOrderInFile = schemaPriorityOrder;
	}

	/**
	 * @return the schemaPriorityOrderInFile
	 */
	public String getSchemaPriorityOrderInFile() {
		return schemaPriorityOrderInFile;
	}
	
    

}
