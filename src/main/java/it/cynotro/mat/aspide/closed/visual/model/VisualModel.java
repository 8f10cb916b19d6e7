/*
 * Keeps the visual program of one ASP file and a cache mapping each of its predicates to the
 * schema that describes it. The cache is rebuilt lazily: a dirty flag set by clearSchemaMap makes
 * the next lookup call refreshSchemaMap, while setProgram rebuilds it at once. refreshSchemaMap
 * picks each predicate's schema by walking a comma-separated priority list from the preferences,
 * looking in the program's own schemas, the project's TYP files and the project's other storage
 * files, and synchronizes the predicate with the schema it picks.
 */
package it.cynotro.mat.aspide.closed.visual.model;

import it.cynotro.mat.aspide.closed.PreferencesSettings;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.visual.model.program.Entity;
import it.cynotro.mat.aspide.closed.visual.model.program.Predicate;
import it.cynotro.mat.aspide.closed.visual.model.program.Program;
import it.cynotro.mat.aspide.closed.visual.model.program.SchemaEntity;
import it.cynotro.mat.aspide.closed.visual.model.utilities.ProgramUtilities;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ASPInputStorageHandler;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.typ.TypDirectives;
import it.cynotro.mat.dlv.typ.UseDefinition;
import it.cynotro.mat.dlv.typ.parser.ParseException;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VisualModel {

	private Program	program		= new Program();
	/**
	 * Keyed by the program's own Predicate objects; lookups that take an outside predicate first
	 * resolve it to the program's instance by name.
	 */
	HashMap<Predicate, SchemaEntity> schemaMap = new HashMap<Predicate, SchemaEntity>();

	/**
	 * Starts true so the first lookup builds the map; clearProgram does not set it, so the map
	 * keeps old entries until clear or clearSchemaMap is called.
	 */
	boolean shouldRefreshSchemaMap = true;
	StorageAspSupport dlvFile;
	
	public VisualModel(StorageAspSupport file){
		dlvFile=file;
	}
	
	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
		// The flag is cleared before rebuilding, and refreshSchemaMap clears it again at its end,
		// so the map is current as soon as this returns.
		setShouldRefreshSourceMap(false);

		refreshSchemaMap();
	}

	public void clearProgram() {
		program = new Program();
	}
	
	public void clear() {
		clearProgram();
		clearSchemaMap();
	}

	public void clearSchemaMap() {
		setShouldRefreshSourceMap(true);
		schemaMap.clear();
	}
	
	public Collection<SchemaEntity> getAllSchemas() {
		if (shouldRefreshSchemaMap) {
			refreshSchemaMap();
			shouldRefreshSchemaMap = false;
		}
		
		return schemaMap.values();
	}
	
	public SchemaEntity getSchemaOfPredicate(String predicateName) {
		if (shouldRefreshSchemaMap) {
			refreshSchemaMap();
			shouldRefreshSchemaMap = false;
		}
		
		// Linear search by schema name over the cached values; returns null when no schema
		// matches, including when the map is empty.
		for (SchemaEntity schemaEnt : getAllSchemas()) {
			if (schemaEnt.getName().equals(predicateName)) {
				return schemaEnt;
			}
		}
		
		return null;
	}

	public void setShouldRefreshSourceMap(boolean shouldRefresh) {
		shouldRefreshSchemaMap = shouldRefresh;
	}

	public boolean isSchemaAssociatedPredicate(Predicate predicate) {
		if (shouldRefreshSchemaMap) {
			refreshSchemaMap();
			shouldRefreshSchemaMap = false;
		}
		Predicate pred = getProgram().getPredicate(predicate.getName());
		// True whenever a schema is mapped, whether it came from the program or from an external
		// file.
		if (schemaMap.get(pred) != null)
			return schemaMap.get(pred) instanceof SchemaEntity;
		return false;
	}

	public Entity getAssociatedSchema(Predicate predicate) {
		if (shouldRefreshSchemaMap) {
			refreshSchemaMap();
			shouldRefreshSchemaMap = false;
		}
		return schemaMap.get(predicate);
	}

	public boolean isSourceAssociatedPredicate(Predicate predicate) {
		if (shouldRefreshSchemaMap) {
			refreshSchemaMap();
			shouldRefreshSchemaMap = false;
		}
		Predicate pred = getProgram().getPredicate(predicate.getName());
		if (schemaMap.get(pred) != null) {
			// Only an external schema counts as a source, such as one taken from a TYP use
			// definition, which is always marked external.
			if (schemaMap.get(pred) instanceof SchemaEntity)
				return schemaMap.get(pred).isExternal();
			else
				return false;
		}
		return false;
	}

	public Predicate getAssociatedPredicate(Entity entity) {
		if (shouldRefreshSchemaMap) {
			refreshSchemaMap();
			shouldRefreshSchemaMap = false;
		}
		// Reverse lookup by identity, not equals, scanning every key; returns null for an entity
		// not in the map.
		for (Predicate pred : schemaMap.keySet())
			if (schemaMap.get(pred) == entity) return pred;
		return null;
	}

	public void refreshSchemaMap() {
		// Rebuilt from scratch, so entries of predicates no longer in the program disappear.
		schemaMap.clear();

		for (Predicate pred : getProgram().getPredicates(true)) {

			PreferencesSettings settings = ((GuiSetting) GuiAbstractManager.getInstance().getSetting()).getPreferencesSettings();
			// Tokens are trimmed when compared, so "TYP files, @schema" works; unknown tokens
			// match nothing.
			String priorities[] = settings.getSchemaPriorityOrderInProject().split(",");
			boolean set=false;
			List<SchemaEntity> schemas = program.getSchemaEntitiesByName(pred.getName(),true,true);
			// Stops at the first priority that yields a schema, e.g. with "#import,@schema" a
			// predicate having both an imported and an inline schema gets the imported one.
			for (int i = 0; !(i>=priorities.length || set); i++) {
				Iterator it = schemas.iterator();
				while(it.hasNext() && !set) {
					SchemaEntity schemaEntity = (SchemaEntity) it.next();
			
					// "@schema" means a schema with neither an import directive nor a use
					// definition; the first schema in the list that fits the current token wins.
					if((priorities[i].trim().equals("@schema") && schemaEntity.getSchema().getImportDirective()==null && schemaEntity.getSchema().getUseDefinition()==null) ||
							(priorities[i].trim().equals("#import") && schemaEntity.getSchema().getImportDirective()!=null) || 
							(priorities[i].trim().equals("@useTable") &&  schemaEntity.getSchema().getUseDefinition()!=null)) {
						
						ProgramUtilities.synchronizePredicateAndSchema(program, pred, schemaEntity, false);
						schemaMap.put(pred, schemaEntity);
						set=true;
					}

				}
				
				if((priorities[i].trim().equals("TYP files") && !set)) {
					
					ProjectInterface project=dlvFile.getProject();	
					Iterator t=project.getTypFileList().iterator();
					// TYP files are tried in project order until one matches; inside a file every
					// use definition is scanned, so a later matching one replaces an earlier one.
					while(t.hasNext() && !set){
						TYPFile typFile=(TYPFile)t.next();
						// A TYP file that cannot be read or parsed is only logged, and the next
						// file is tried.
						try {
							TypDirectives directives =typFile.getDirectives();
							List<UseDefinition> uses=directives.getUseDefinitions();
							Iterator use=uses.iterator();
							while(use.hasNext()){
								UseDefinition usedef=(UseDefinition)use.next();
								// The predicate name is passed through getCleanedName before being
								// compared with the name in the use definition.
								if(ProgramUtilities.getCleanedName(pred.getName()).equals(usedef.getPredicateName())) {
									
									SchemaEntity entity=new SchemaEntity(usedef.getSchema());
									entity.setExternal(true);
									ProgramUtilities.synchronizePredicateAndSchema(program, pred, entity, false);
									schemaMap.put(pred, entity);
									set=true;
								}
							}
						} catch (FileNotFoundException e) {

							e.printStackTrace();
						} catch (ParseException e) {

							e.printStackTrace();
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				}
					
				if((priorities[i].trim().equals("Other files") && !set)) {
					ProjectInterface project=dlvFile.getProject();	
					Iterator<StorageSupport> names=project.getStorageSupportList().iterator();
					// This loop does not stop at a match, so when several files declare the
					// predicate the one latest in the project list is what stays in the map.
					while(names.hasNext()) {
						StorageSupport storageFile=names.next();
						
						if(storageFile instanceof StorageAspSupport) {
							// The file this model belongs to is skipped.
							if(storageFile!=dlvFile) {
								// Any failure while reading another file is only logged, and
								// the search moves on to the next file.
								try {
									List<ProgramPredicate> preds=((StorageAspSupport)storageFile).getProgramPredicates();
									Iterator<ProgramPredicate> predIn=preds.iterator();
									while(predIn.hasNext()) {
										ProgramPredicate predInFile=predIn.next();
										if(predInFile.getSchema()!=null && ProgramUtilities.getCleanedName(pred.getName()).equals(predInFile.getName())) {
											
											SchemaEntity entity=new SchemaEntity(predInFile.getSchema());
											// The external flag is copied from the source
											// predicate, unlike TYP entries, which are always
											// external.
											entity.setExternal(predInFile.isExternal());
											ProgramUtilities.synchronizePredicateAndSchema(program, pred, entity, false);
											schemaMap.put(pred, entity);
											set=true;	
										}
									}
								} catch(Exception e) {
									e.printStackTrace();
									
								}
							}
						
						} else if(storageFile instanceof ASPInputStorageHandler) {	
							// Input handlers may return null, in which case they contribute
							// nothing.
							List<ProgramPredicate> preds = ((ASPInputStorageHandler) storageFile).getPredicates();
							if(preds!=null) {
								Iterator<ProgramPredicate> predIn=preds.iterator();
								while(predIn.hasNext()) {
									ProgramPredicate predInFile=predIn.next();
									if(predInFile.getSchema()!=null && ProgramUtilities.getCleanedName(pred.getName()).equals(predInFile.getName())) {
										
										SchemaEntity entity=new SchemaEntity(predInFile.getSchema());
										entity.setExternal(predInFile.isExternal());
										ProgramUtilities.synchronizePredicateAndSchema(program, pred, entity, false);
										schemaMap.put(pred, entity);
										set=true;	
									}
								}	
							}
						}	
					}
				}
			}
			// No priority matched, so the predicate falls back to default attribute names and
			// types.
			if(!set)
				pred.setDefaultAttributesNamesTypes();
		}
	
		shouldRefreshSchemaMap = false;
	}
}
