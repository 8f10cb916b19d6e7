/*
 * Holds one user's saved run settings (program file paths, solver, options and time of last edit)
 * as a JSON pojo. A new instance starts with an empty Program and Options, no Solver and the
 * current time. Identity rests on user and name alone, so equals and hashCode ignore every other
 * field.
 */
package it.cynotro.mat.dlvservice.shared.pojo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;
import it.cynotro.mat.fentaLin.pojoSupport.serialization.JSonDateDeserializer;
import it.cynotro.mat.fentaLin.pojoSupport.serialization.JSonDateSerializer;

import java.util.Date;
import java.util.UUID;

/**
 * A user's named settings of a run: the program, the solver and its options. Two settings are the
 * same when user and name are.
 */
public class ExecutionSettings implements RestPojoObject, Cloneable {

	String userId;
	String name;
	Program program = new Program();
	Solver solver;
	Options options = new Options();
	@JsonDeserialize(using = JSonDateDeserializer.class)
	Date dateLastEdit = new Date();

	public ExecutionSettings() {
	}

	/**
	 * Settings under a new unique name.
	 */
	public ExecutionSettings(String userId) {
		// The random UUID string serves as the name, so the caller need not supply one.
		this(userId, UUID.randomUUID().toString());
	}

	public ExecutionSettings(String userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Renaming changes equals and hashCode, so an instance held in a hash set or as a map key must
	 * be removed before and re-added after.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	public Solver getSolver() {
		return solver;
	}

	public void setSolver(Solver solver) {
		this.solver = solver;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	@JsonSerialize(using = JSonDateSerializer.class)
	public Date getDateLastEdit() {
		return dateLastEdit;
	}

	public void setDateLastEdit(Date dateLastEdit) {
		this.dateLastEdit = dateLastEdit;
	}

	@Override
	public ExecutionSettings clone() {
		try {
			// Object.clone copies fields one by one, so the clone shares its Program, Options,
			// Solver and Date instances with the original, and a change made to one of them
			// through either object shows in both.
			return (ExecutionSettings) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ExecutionSettings && String.valueOf(userId).equals(((ExecutionSettings) obj).userId)
				&& String.valueOf(name).equals(((ExecutionSettings) obj).name);
	}

	@Override
	public int hashCode() {
		// String.valueOf turns a null user or name into "null", so hashing never throws on an
		// unnamed instance.
		return String.valueOf(userId).hashCode() * 31 + String.valueOf(name).hashCode();
	}
}
