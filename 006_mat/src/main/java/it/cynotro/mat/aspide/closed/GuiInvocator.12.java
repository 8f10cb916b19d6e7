package it.cynotro.mat.aspide.closed;

import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.GuiInvocatorInterface;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Supplies the application's table of named icons. The class keeps no fields, so every call to
 * initializeImageIcons starts from nothing and returns a new, independent map. Callers that ask
 * for the table more than once get new ImageIcon objects each time, not shared ones.
 */
public class GuiInvocator implements GuiInvocatorInterface {

  /**
   * Builds the map of named image icons loaded from the images folder.
   */
  @Override
  public HashMap<String, ImageIcon> initializeImageIcons() {
    // Every icon path is this folder plus a bare file name. If getExecutablePath() returned
    // "/app", SAVE_MENU_ICON would load "/app/images/saveMenuIcon.png". Files are read from the
    // file system beside the executable, not from the classpath, so the images folder must ship
    // next to it. Java file APIs accept the forward slash on every platform, including Windows. If
    // getExecutablePath() returned null, string concatenation would yield "null/images/" rather
    // than throwing, and every later load would miss its file. The $NON-NLS-1$ markers tell the
    // Eclipse string externalization check to skip the first string literal on the same line. If a
    // literal is moved onto another line without its marker, that check starts reporting it again.
    String pathImagesFolder = GuiAbstractManager.getExecutablePath() + "/images/"; //$NON-NLS-1$
    // The map is mutable and not synchronized, and it has no iteration order. The caller owns it
    // once it is returned. Keys are exact, case-sensitive strings that lookups elsewhere must
    // repeat character for character. Any key not put below makes get return null. If the same key
    // is put twice, the later put replaces the earlier one, so for a repeated key only its last
    // line decides the icon.
    HashMap<String, ImageIcon> imagesIcons = new HashMap<>();
    // ImageIcon(String) loads the file synchronously through a MediaTracker before the constructor
    // returns. This method therefore blocks its thread until every file below has been read. A
    // missing or unreadable file does not throw. The icon is still created, reports
    // MediaTracker.ERRORED from getImageLoadStatus, and has width and height of -1, so it paints
    // nothing. Every value put here is a non-null icon even when its file is absent. The icon
    // description is set to the full path string. Building the path with a StringBuilder gives the
    // same string as pathImagesFolder plus the file name, and String.valueOf never sees null here
    // because the folder string comes from a concatenation.
    imagesIcons.put("SWITCH_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("switchMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SAVE_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("saveMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNDO_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("undoMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REDO_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("redoMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CUT_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cutMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COPY_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("copyMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PASTE_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("pasteMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIND_NEXT_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("findNextMenuIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIND_MENU_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("findMenuIcon.png").toString())); //$NON-NLS-1$
    // From here on, many entries split the same expression across lines differently. The layout
    // changes nothing. Each entry is still one put of a key and one file under the images folder.
    imagesIcons.put("CHECK_INSTANCES_MENU_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("checkInstances.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CHECK_CONSISTENCY_MENU_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("checkConsistency.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUICK_AUTOCOMPLETION_MENU_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("quickCompletion.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUICK_AUTOCOMPLETION_DISABLED_MENU_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("quickCompletionDisabled.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXECUTE_TEST_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("executeTestIcon.png").toString())); //$NON-NLS-1$
    // Repository file entries come in a plain, FAKE, MISSING and WARNING form, each with its own
    // file. Dropping one of the four leaves that key absent and makes get return null for it.
    imagesIcons.put("REPOSITORY_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("repositoryFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REPOSITORY_FILE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("repositoryFileFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REPOSITORY_FILE_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("repositoryFileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REPOSITORY_WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("repositoryWarningTreeIcon.png").toString())); //$NON-NLS-1$
    // The EX_ repository keys repeat the same four forms with their own files. Keep them in step
    // with the four keys above when adding or removing a form.
    imagesIcons.put("EX_REPOSITORY_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("exRepositoryFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EX_REPOSITORY_FILE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("exRepositoryFileFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EX_REPOSITORY_FILE_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("exRepositoryFileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EX_REPOSITORY_WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("exRepositoryWarningTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_TREE_ICON_WARNING", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectTreeIconWithWarnings.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FOLDER_TREE_ICON_WARNING", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("folderTreeIconWithWarning.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_TREE_ICON_ERROR", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectTreeIconError.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("projectTreeIcon.png").toString())); //$NON-NLS-1$
    // DISABLED_ keys each load a separate file from their enabled counterparts. The disabled look
    // comes from the image on disk, not from any filtering done here.
    imagesIcons.put("DISABLED_PROJECT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledProjectTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_REPOSITORY_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledRepositoryFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FOLDER_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("treeFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILE_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("treeFile.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONFIGURATION_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("configurationFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("BASE_CLASS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("baseClassTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("VIRTUAL_CLASS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("virtualClassTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLECTION_CLASS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("collectionClassTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("BASE_RELATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("baseRelationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("VIRTUAL_RELATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("virtualRelationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLECTION_RELATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("collectionRelationTreeIcon.png").toString())); //$NON-NLS-1$
    // ATTRIBUTE_TREE_ICON is put again further down with the same file. The later put replaces
    // this entry, so changing only this line has no effect on the returned map.
    imagesIcons.put("ATTRIBUTE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_OPTIONAL_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeOptionalTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_DERIVED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeDerivedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_DERIVED_OPTIONAL_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeDerivedOptionalTreeIcon.png").toString())); //$NON-NLS-1$
    // This key string and its file name are spelled independently. Lookups must use the key
    // exactly as written here, and the file on disk must match the file name exactly as written.
    imagesIcons.put("PREDICATE_COMPUETD_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicateComputedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONFIGURATION_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("treeConfigurationFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILES_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("treeFilesFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_CONFIGURATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("runConfigurationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicateTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicateErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATES_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicatesTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_PREDICATE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledPredicateTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_PREDICATES_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledPredicatesTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FACTS_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("factsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_FACTS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledFactsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RULE_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("ruleTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RULE_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("ruleErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_RULE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledRuleTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WEAK_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("weakConstraintTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WEAK_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("weakConstraintErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_WEAK_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledWeakConstraintTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WEAK_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("weakConstraintsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONSTRAINT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("constraintTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONSTRAINT_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("constraintErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_CONSTRAINT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledConstraintTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONSTRAINT_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("constraintsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_CONSTRAINT_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledConstraintsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_WEAK_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("disabledWeakConstraintsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AGGREGATED_ENTITY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aggregatedEntityTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AGGREGATED_ENTITY_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aggregatedEntityErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_AGGREGATED_ENTITY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledAggregatedEntityTreeIcon.png").toString())); //$NON-NLS-1$
    // The DISJUNTIVE_ keys load files named for rules, not entities. Lookups go by the key, and
    // the loader goes by the file name, so renaming either one means changing every place that
    // uses it.
    imagesIcons.put("DISJUNTIVE_ENTITY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disjuntiveRuleTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISJUNTIVE_ENTITY_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disjuntiveRuleErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_DISJUNTIVE_ENTITY_TREE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("disabledDisjuntiveRuleTreeIcon.png") //$NON-NLS-1$
            .toString()));
    // QUERY_TREE_ICON is put again further down with the same file. That later put is the one that
    // stays in the map, so editing only this line does not change the result.
    imagesIcons.put("QUERY_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queryTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUERY_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("queryErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_QUERY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledQueryTreeIcon.png").toString())); //$NON-NLS-1$
    // QUERY_FOLDER_TREE_ICON is put again further down with the same file. The later put replaces
    // this one, so an edit here alone is overwritten.
    imagesIcons.put("QUERY_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("queryFolderTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_QUERY_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledQueryFolderTreeIcon.png").toString())); //$NON-NLS-1$
    // The same file is loaded again below under ARITHMETIC_ICON. The two keys get separate
    // ImageIcon objects, so replacing the file changes both keys, but repointing one key leaves
    // the other alone.
    imagesIcons.put("ARITHMETIC_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("arithmeticTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ARITHMETIC_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("arithmeticErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_ARITHMETIC_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledArithmeticTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ENTITY_SET_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("entitySetTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ENTITY_SET_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("entitySetErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_ENTITY_SET_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledEntitySetTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TYP_FILE_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("typFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_TYP_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledTypFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TYP_FILE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("typFileFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TYP_FILE_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("typFileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_ANNOTATION_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("predicateAnnotationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("predicateDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PREDICATE_ANNOTATION_EXPORT_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("predicateExportAnnotationTreeIcon.png").toString())); //$NON-NLS-1$
    // This repeats an earlier put of the same key and file. HashMap keeps a single entry whose
    // value is this later icon. Removing either line still leaves the key present.
    imagesIcons.put("ATTRIBUTE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DATATYPE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("datatypeTreeIcon.png").toString())); //$NON-NLS-1$
    // ASP_CORE_2 entries use file names that do not follow the key pattern. FILE_DISABLED loads a
    // DisabledFileIcon file, for example, so match on the file name, not the key, when replacing
    // images.
    imagesIcons.put("ASP_CORE_2_FILE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2FileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ASP_CORE_2_ERROR_FILE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2ErrorFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ASP_CORE_2_WARNING_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2WarningFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ASP_CORE_2_FILE_MISSING_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2FileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ASP_CORE_2_FILE_DISABLED_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("aspCore2DisabledFileIcon.png").toString())); //$NON-NLS-1$
    // Test suite entries split into FAKE and plain forms, as the repository and file entries do.
    // The status icons that follow distinguish passed, failed, ready and executing states with
    // separate files.
    imagesIcons.put("TEST_SUITE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testSuiteTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testSuiteFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_INVOCATION_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testInvocationTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_INPUT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testInputTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXECUTABLE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("executableTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("OPTIONS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("optionsTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testAssertTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_LIST_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testSuiteAssertList.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILTER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("filterTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILTERS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("filtersTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_CASE_RULES_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testCaseRulesTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODULARITY_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("modularityTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_INPUT_RULE_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("testSuiteInputRuleTreeIcon.png").toString())); //$NON-NLS-1$
    // TEST_SUITE_ICON is put again a few lines below with the same file. The second put replaces
    // this one, so editing only this line does not change the map.
    imagesIcons.put("TEST_SUITE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testSuiteIcon.png").toString())); //$NON-NLS-1$
    // Test result entries pair a PASSED file with a FAILED file for cases, suites, asserts and
    // assert lists. Each half of a pair is a separate key, and a caller that switches between them
    // needs both present.
    imagesIcons.put("TEST_CASES_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testCasesPassedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_CASES_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testCasesFailedTreeIcon.png").toString())); //$NON-NLS-1$
    // This repeats TEST_SUITE_ICON with the same file. It overwrites the earlier entry, so the map
    // holds one value for the key.
    imagesIcons.put("TEST_SUITE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testSuiteIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testPassedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_READY_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testReadyTreeIcon.png").toString())); //$NON-NLS-1$
    // This entry and several test entries below load .jpg files while most entries load .png. The
    // extension is part of the file name and has to match the file actually present in the images
    // folder.
    imagesIcons.put("TEST_EXECUTING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testExecutingTreeIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testFailedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_CASE_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("subTestPassedTreeIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_CASE_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("subTestFailedTreeIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testAssertPassedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testAssertFailedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_LIST_PASSED_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("testSuiteAssertListPassed.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_ASSERT_LIST_FAILED_TREE_ICON", new ImageIcon(new StringBuilder( //$NON-NLS-1$
        String.valueOf(pathImagesFolder)).append("testSuiteAssertListFailed.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_PASSED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testSuitePassedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_FAILED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testSuiteFailedTreeIcon.png").toString())); //$NON-NLS-1$
    // The TEST_*_ICON keys without TREE load files separate from the TEST_*_TREE_ICON keys above.
    // The two families can be changed independently.
    imagesIcons.put("TEST_PASSED_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testPassedIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_READY_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testReadyIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testFailedIcon.png").toString())); //$NON-NLS-1$
    // RESET_ICON loads a .jpg and RESET_ALL_TESTS a .png. Each file name must match what is on
    // disk.
    imagesIcons.put("RESET_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("resetIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("RESET_ALL_TESTS", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("resetAllTests.png").toString())); //$NON-NLS-1$
    imagesIcons.put("STOP_EXECUTION_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("stopExecutionIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SUB_TEST_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("subTestTreeIcon.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_DETAILS_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testDetailsTreeIcon.png").toString())); //$NON-NLS-1$
    // The file names for this entry and the next are spelled independently of their keys. The
    // loader looks for exactly these strings, so renaming a file on disk means changing the string
    // here.
    imagesIcons.put("DEPENDENCY_GRAPH_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("dependencyGrpahIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SETTINGS_COMMAND_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("settingsCommadIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SETTINGS_PANEL_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("settingsPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_PROFILER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("runProfilerConfigurationIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_ALL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runAll.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_QUERY_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runQueryIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FACT_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("factTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PRIMITIVE_TYPE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("primitiveTypeTreeIcon.png").toString())); //$NON-NLS-1$
    // Workspace, folder and project status keys each load their own file.
    // PROJECT_WITH_ERROR_TREE_ICON and PROJECT_ERROR_TREE_ICON are distinct keys with distinct
    // files, so they are not aliases.
    imagesIcons.put("WORKSPACE_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workspaceError.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKSPACE_WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workspaceWarning.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FOLDER_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("folderTreeIconWithError.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_WITH_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectTreeIconWithErrors.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_CORRUPTED_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectCorruptedTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKSPACE_CORRECT_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workspaceCorrect.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_ERROR_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectErrorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectWarningTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ERROR_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WARNING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("warningTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODULE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("moduleTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODULES_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("modulesFolderTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AXIOM_TREE_ICON", new ImageIcon(
        //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("axiomTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AXIOM_FOLDER_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("axiomFolder.png").toString())); //$NON-NLS-1$
    // This repeats QUERY_FOLDER_TREE_ICON with the same file and replaces the earlier entry. Of
    // the two lines, this one determines the stored icon.
    imagesIcons.put("QUERY_FOLDER_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("queryFolderTreeIcon.png").toString())); //$NON-NLS-1$
    // This repeats QUERY_TREE_ICON with the same file and replaces the earlier entry. This is the
    // line that counts if the file is ever changed for this key.
    imagesIcons.put("QUERY_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queryTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DISABLED_TEST_FILE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("disabledTestFileTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FILE_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testFileFakeTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FILE_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("testFileMissingTreeIcon.png").toString())); //$NON-NLS-1$
    // The logo entries load .jpg files. Each LOGO_ key has its own file, so changing one size does
    // not affect the others.
    imagesIcons.put("LOGO_BIG", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("logoVisualASP.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("LOGO_MIDDLE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("logoMiddle.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("LOGO_SMALL", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("logoSmall.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("LINK", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("link.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CREATE_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("createTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("USE_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("useTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("USEDB_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("useDBTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DBOUTPUT_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("dbOutputTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    // The key begins QUERYB_ while its file begins query. Lookups must use the key exactly as
    // written.
    imagesIcons.put("QUERYB_TYP_DIRECTIVE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("queryTypDirectiveTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SELECT_ALL_COMMAND_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("selectAll.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNSELECT_ALL_COMMAND_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("unselectAll.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_TAB_PANE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("editTabPaneIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ERROR_TAB_PANE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorTabIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WARNING_TAB_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("warningTabIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NO_ERROR_TAB_PANE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("noErrorTabIcon.png").toString())); //$NON-NLS-1$
    // QUERY_ICON20 and QUERY_ICON, put further down, load different files. The numeric suffix is
    // part of the key string, not something computed.
    imagesIcons.put("QUERY_ICON20", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queryIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("OUTLINE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("outlineIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COMMENT_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("commentIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("BODY_GRAPH_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("bodyGraphIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("BODY_DETAILS_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("bodyDetailsIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ENTITY_DETAILS_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("entityDetailsIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEMPLATE_TAB_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("templateTabIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEMPLATE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("templateIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INSERT_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("insertTemplateIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ADD_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("addTemplateIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEMPLATE_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("templateIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_SUITE_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testSuiteIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TYP_FILE_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("typFileIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FILE_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testFileIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DEBUGGER_ICON_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("debuggerIcon50.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SORT_AZ_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("orderByNameAZicon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SORT_ZA_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("orderByNameZAicon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SORT_TYPE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("orderByTypeIcon.png").toString())); //$NON-NLS-1$
    // REFRESH_BUTTON_ICON loads the same file further down. Both keys read the same image, but
    // each gets its own ImageIcon.
    imagesIcons.put("RESTORE_COMMAND_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("refreshButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLOSE_TAB_R", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("closeTabR.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLOSE_TAB_G", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("closeTabG.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLASS_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("classIsertClassPanel.png").toString())); //$NON-NLS-1$
    // INSTANCE_CLASS_PANEL_WORKFLOW loads the same file further down under a different key.
    // Swapping this file changes both entries.
    imagesIcons.put("INSTANCES_CLASS_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("instanceClassPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ERROR_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WARNING_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("warningIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ADD_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("addButton.png").toString())); //$NON-NLS-1$
    // This file name starts with a capital letter. On case-sensitive file systems the name on disk
    // must match that case exactly, or the icon loads with an error status.
    imagesIcons.put("INCLUDE_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("IncludeFile.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("OK_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("okButton.png").toString())); //$NON-NLS-1$
    // This shares its file with RESTORE_COMMAND_ICON above. The two keys get separate ImageIcon
    // objects.
    imagesIcons.put("REFRESH_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("refreshButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FILTER_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("filterButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CANCEL_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cancelButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SAVE_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("saveButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("insertProjectPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_IMPORT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("importProjectPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REPOSITORY_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("insertRepositoryIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FOLDER_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("insertFolderPanelIcon.png").toString())); //$NON-NLS-1$
    // This file name and the class insert panel file above are spelled independently of their
    // keys. They must match the files in the images folder exactly as written.
    imagesIcons.put("FILE_INSERT_PANEL", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("isertFilePanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODIFY_BUTTON_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("modifyButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXECUTE_QUERY_BUTTON_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("executeQueryButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INVOLVED_CONSTRAINT_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("involvedConstraintIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_SELECTED_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeSelectedDLT.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_UNSELECTED_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("attributeUnselectedDLT.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ATTRIBUTE_GROUPBY_TEMPLATE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("groupByDLT.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MANUAL_TAB_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("manual_tab_icon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKSPACE_EXPLORER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workspaceExplorerIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ISA_EXPLORER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("isaExplorerIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLASS_EXPLORER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("classExplorerIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PROJECT_EXPLORER_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("projectExplorerIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SEARCH_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("searchIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLASS_FOLDER_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("classFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RELATION_FOLDER_TREE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("relationFolder.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUERY_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queriesPanel.png").toString())); //$NON-NLS-1$
    // MODEL_COMPUTATION_ICON_20 and MODEL_COMPUTATION_ICON load two differently named files. The
    // key suffix does not follow from the file name, so check the file when replacing either one.
    imagesIcons.put("MODEL_COMPUTATION_ICON_20", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("modelComputationIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODEL_COMPUTATION_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("computationModelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WARNING_MESSAGE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("warningMessage.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ERROR_MESSAGE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorMessage.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INFO_MESSAGE_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("infoMessage.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SHOW_DETAILS_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("showDetailsIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MUCH_DETAILS_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("muchDetailsIcon.png").toString())); //$NON-NLS-1$

    // Directive, completion and quick fix entries follow. DIRECTIVE_ICON, DIRECTIVES_TREE_ICON and
    // DIRECTIVE_TREE_ICON are three keys with three separate files.
    imagesIcons.put("DIRECTIVE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("directiveIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DIRECTIVES_TREE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("directivesTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DIRECTIVE_TREE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("directiveTreeIcon.png").toString())); //$NON-NLS-1$
    // RUN_ARVIS_ICON and ARVIS_ICON load a small file and a full file. Each is looked up by its
    // own key.
    imagesIcons.put("RUN_ARVIS_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("arvisIconSmall.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ARVIS_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("arvisIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INVERT_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("invert.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COMPLETATION_GENERAL_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("completationGeneralIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COMPLETATION_COMMENT_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("completationCommentIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COMPLETATION_PREDICATE_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("completationPredicateIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIX_ICON", //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("quickFixIcon.png").toString())); //$NON-NLS-1$
    // The three CLOSE_ tab entries load distinct files. CLOSE_TAB_R and CLOSE_TAB_G above are
    // separate keys again.
    imagesIcons.put("CLOSE_TAB",
        //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("closeButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLOSE_ALL_TAB", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("closeAllButtonIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLOSE_OTHERS_TAB", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("closeOthersButtonIcon.png").toString())); //$NON-NLS-1$

    // Tool entries come in a plain, ENTERED and PRESSED form for save, undo and redo. Both save
    // variants here are put again a few lines below with the same files, so those later lines are
    // the ones that stay in the map.
    imagesIcons.put("TOOL_SAVE_ENTERED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSaveEntered.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_SAVE_PRESSED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSavePressed.png").toString())); //$NON-NLS-1$
    // The plain TOOL_SAVE entry sits between the two groups of save variants. HashMap ignores
    // insertion order, so where a put appears does not matter except between puts of the same key.
    imagesIcons.put("TOOL_SAVE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSave.png").toString())); //$NON-NLS-1$
    // This repeats TOOL_SAVE_ENTERED with the same file and replaces the entry made above.
    imagesIcons.put("TOOL_SAVE_ENTERED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSaveEntered.png").toString())); //$NON-NLS-1$
    // This repeats TOOL_SAVE_PRESSED with the same file and replaces the entry made above.
    imagesIcons.put("TOOL_SAVE_PRESSED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolSavePressed.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_UNDO", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolUndo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_UNDO_ENTERED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolUndoEntered.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_UNDO_PRESSED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolUndoPressed.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_REDO", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolRedo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_REDO_ENTERED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolRedoEntered.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOOL_REDO_PRESSED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toolRedoPressed.png").toString())); //$NON-NLS-1$

    // The editor command entries below mostly use hyphenated file names, unlike the camel-case
    // names elsewhere. The loader needs each name exactly as it appears on disk.
    imagesIcons.put("CHECK_INSTANCES_BUTTON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("checkInstancesButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("QUERY_BUTTON_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("queryButton.png").toString())); //$NON-NLS-1$
    imagesIcons.put("MODEL_COMPUTATION_BUTTON_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("modelComputationButton.png").toString())); //$NON-NLS-1$
    // COMMENT_COMMAND loads the same file as UNDO_COMMAND further down, while
    // TOGGLE_COMMENTS_COMMAND loads a different file. Changing this file name affects only this
    // key, but replacing the file on disk changes both keys that read it.
    imagesIcons.put("COMMENT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("undo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_DEBUGGER_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runDebugger.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CUT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cut-to-clipboard.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COPY_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("copy-to-clipboard.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIND_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("find.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FIND_NEXT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("find-next.png").toString())); //$NON-NLS-1$
    imagesIcons.put("GOTO_LINE_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("goto-line.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INDENT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("indent.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CLEAN_VARIABLES_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cleanVariables.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JUMP_TO_PAIR_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("jump-to-pair.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REFACTOR_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("rename.png").toString())); //$NON-NLS-1$
    imagesIcons.put("PASTE_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("paste.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REDO_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("redo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SHOW_ABBS_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("show-abbs.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOGGLE_COMMENTS_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("comment.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SELECT_ALL_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("select-all.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOGGLE_LINES_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toggle-lines.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TOGGLE_TOKEN_MARKER_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("toggle-token-marker.png").toString())); //$NON-NLS-1$
    // This file is also read for COMMENT_COMMAND above. The two keys hold separate ImageIcon
    // objects built from the same path.
    imagesIcons.put("UNDO_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("undo.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNINDENT_COMMAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("unindent.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SIGNAL_BUG_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("signal_bug.png").toString())); //$NON-NLS-1$
    imagesIcons.put("SURVEY_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("survey.png").toString())); //$NON-NLS-1$

    // Editing actions from here come in pairs: a plain key and a _SELECTED key, each with its own
    // file. If only one of a pair is present, get returns null for the other.
    imagesIcons.put("NEW_PREDICATE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newEntity.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_PREDICATE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newEntitySelected.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_ENTITY", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeEntity.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_ENTITY_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeEntitySelected.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_RULE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newRule.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CHOICE_RULE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("choiceRule.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FACTS_TABLE",
        //$NON-NLS-1$
        new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)).append("factsTable.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_RULE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeRule.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_CONSTRAINT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newConstraint.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_WEAK_CONSTRAINT", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("newWeakConstraint.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NEW_QUERY", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("newQuery.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ADD_ATTRIBUTE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("addAttribute.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ADD_ATTRIBUTE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("addAttributeSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_ATTRIBUTE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeAttribute.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_ATTRIBUTE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeAttributeSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLAPSE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("collapse.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLAPSE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("collapseSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("COLLAPSE_MASTER_STRUCT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("collapseMasterStruct.png").toString())); //$NON-NLS-1$
    // This _SELECTED file is a .jpg while its plain partner is a .png. Each extension must match
    // its own file.
    imagesIcons.put("COLLAPSE_MASTER_STRUCT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("collapseMasterStructSelected.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("EXPAND", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("expand.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXPAND_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("expandSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AGGREGATE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("aggregate.png").toString())); //$NON-NLS-1$
    imagesIcons.put("AGGREGATE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("aggregateSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_AGGREGATE_CONTENT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editAggregateContent.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_AGGREGATE_CONTENT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editAggregateContentSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_CHOICE_RULE_CONTENT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editChoiceRuleContent.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_CHOICE_RULE_CONTENT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editChoiceRuleContentSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_INTERNAL_LITERAL", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editInternalLiteral.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_INTERNAL_LITERAL_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editInternalLiteralSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NOT_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("notIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NOT_ICON_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("notIconSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TRUE_NOT_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("trueNotIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TRUE_NOT_ICON_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("trueNotIconSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_ENTITY_NAME", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editEntityName.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDIT_ENTITY_NAME_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("editEntityNameSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("join.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("joinSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN_PLUS", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("joinPlus.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN_PLUS_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("joinPlusSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CARTESIAN_PRODUCT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cartesianProduct.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CARTESIAN_PRODUCT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cartesianProductSelected.png").toString())); //$NON-NLS-1$
    // This reads the file already loaded for ARITHMETIC_TREE_ICON into a separate ImageIcon. Its
    // _SELECTED partner has its own file.
    imagesIcons.put("ARITHMETIC_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("arithmeticTreeIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ARITHMETIC_ICON_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("arithmeticTreeIconSelected.png").toString())); //$NON-NLS-1$
    // RELAYOUT loads a .jpg and RELAYOUT_RULE a .png. They are separate keys, not a plain and
    // selected pair.
    imagesIcons.put("RELAYOUT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("relayout.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("RELAYOUT_RULE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("relayoutRule.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNION", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("union.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UNION_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("unionSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INTERSECTION", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("intersection.png").toString())); //$NON-NLS-1$
    imagesIcons.put("INTERSECTION_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("intersectionSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NOT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("not.png").toString())); //$NON-NLS-1$
    imagesIcons.put("NOT_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("notSelected.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("remove.png").toString())); //$NON-NLS-1$
    imagesIcons.put("REMOVE_SELECTED", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("removeSelected.png").toString())); //$NON-NLS-1$

    // Graph, source and arrow entries follow, with mixed .png, .gif and .jpg files. Each name must
    // match the file on disk, including the extension.
    imagesIcons.put("ERROR_GRAPH_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("errorGraphIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONTAINS_SYMBOL", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("containsSymbol.png").toString())); //$NON-NLS-1$
    // This entry loads a .gif. ImageIcon handles GIF, JPEG and PNG files through the same
    // constructor.
    imagesIcons.put("GROUP_BY", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("groupBy.gif").toString())); //$NON-NLS-1$
    imagesIcons.put("DB_SOURCE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("dbSource.png").toString())); //$NON-NLS-1$
    imagesIcons.put("DB_ERROR_SOURCE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("dbErrorSource.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TABLE_SOURCE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("tableSource.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TABLE_ERROR_SOURCE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("tableErrorSource.png").toString())); //$NON-NLS-1$
    imagesIcons.put("UP_ARROW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("up_arrow.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("DOWN_ARROW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("down_arrow.jpg").toString())); //$NON-NLS-1$
    // WORKFLOW_50 and WORKFLOW load a .jpg and a .gif with unrelated names. The suffix on the key
    // does not say which file is loaded.
    imagesIcons.put("WORKFLOW_50", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("workflow.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("workflow_icon.gif").toString())); //$NON-NLS-1$
    // Workflow tree entries use the FAKE and MISSING naming of the repository, file and test
    // entries, but their files are named with error and missing suffixes.
    imagesIcons.put("WORKFLOW_FAKE_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workflow_error.png").toString())); //$NON-NLS-1$
    imagesIcons.put("WORKFLOW_MISSING_TREE_ICON", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("workflow_missing.png").toString())); //$NON-NLS-1$
    imagesIcons.put("ZOOM_IN", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("zoomin.gif").toString())); //$NON-NLS-1$
    imagesIcons.put("ZOOM_OUT", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("zoomout.gif").toString())); //$NON-NLS-1$
    imagesIcons.put("ZOOM", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("zoom.gif").toString())); //$NON-NLS-1$
    imagesIcons.put("RUN_CONFIG_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("runConfig.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EXECUTABLE_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("execute.png").toString())); //$NON-NLS-1$
    imagesIcons.put("START_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("start.png").toString())); //$NON-NLS-1$
    imagesIcons.put("FORK_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("fork.png").toString())); //$NON-NLS-1$
    imagesIcons.put("JOIN_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("joinWorkflow.png").toString())); //$NON-NLS-1$
    imagesIcons.put("CONSOLE_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("cons.png").toString())); //$NON-NLS-1$
    imagesIcons.put("VISUALIZATOR", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("visualizator.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TREE_FILE_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("treeFile1.jpg").toString())); //$NON-NLS-1$
    // This shares its file with INSTANCES_CLASS_PANEL above but is a separate key with a separate
    // ImageIcon.
    imagesIcons.put("INSTANCE_CLASS_PANEL_WORKFLOW", new ImageIcon(new StringBuilder(String.valueOf(pathImagesFolder)) //$NON-NLS-1$
        .append("instanceClassPanelIcon.png").toString())); //$NON-NLS-1$
    imagesIcons.put("EDGE_WORKFLOW", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("edge.png").toString())); //$NON-NLS-1$
    // Model list and predicate test entries pair PASSED and FAILED files for a list, a set of
    // predicates and a single predicate. TEST_MISSING_LITERAL loads a .jpg.
    imagesIcons.put("LIST_MODEL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("models.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_PASSED_LIST_MODEL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("modelsPassedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_LIST_MODEL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("modelsFailedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_MISSING_LITERAL", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("missingLiteral.jpg").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_PREDICATES", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("predicatesFailedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_FAILED_PREDICATE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("predicateFailedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_PASSED_PREDICATES", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("predicatesPassedTest.png").toString())); //$NON-NLS-1$
    imagesIcons.put("TEST_PASSED_PREDICATE", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("predicatePassedTest.png").toString())); //$NON-NLS-1$

    imagesIcons.put("TEST_MOTIVATION_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("testMotivation.png").toString())); //$NON-NLS-1$
    imagesIcons.put("VIDEO_TUTORIAL_ICON", new ImageIcon( //$NON-NLS-1$
        new StringBuilder(String.valueOf(pathImagesFolder)).append("video_tutorial_icon.png").toString())); //$NON-NLS-1$
    // The returned map is the only reference to these icons. Nothing here keeps a copy, so changes
    // the caller makes to the map are not seen by later calls.
    return imagesIcons;
  }

}
