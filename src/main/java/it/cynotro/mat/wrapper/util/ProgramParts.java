/*
 * A Program that also remembers the File each expression came from, in partsWithFiles, and the
 * whole sub-programs added to it, in parts. Every addPart path also adds the expressions to this
 * program itself. addPart(Program) flattens nested ProgramParts, so only plain programs end up in
 * parts. The indexed views build new IndexedProgram objects on each call.
 */
package it.cynotro.mat.wrapper.util;

import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Program;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A Program implementation, supporting division in parts, and metadata
 * association between the parts and a File. The parts are instances of
 * Program.
 * 
 * @see IndexedProgram
 * @see Program
 */
public class ProgramParts extends Program {

	HashMap<Expression, File> partsWithFiles = new HashMap<Expression, File>();
	List<Program> parts = new ArrayList<Program>();

	public HashMap<Expression, File> getPartsWithFiles() {
		return partsWithFiles;
	}

	public List<Program> getParts() {
		return parts;
	}

	/**
	 * Maps each expression to f; a later add of an equal expression overwrites its file.
	 */
	public void addPart(Program p, File f) {
		for (Expression exp : p) {
			addPart(exp, f);
		}
	}

	public void addPart(Expression exp, File f) {
		partsWithFiles.put(exp, f);
		add(exp);
	}

	public void addPart(Program p) {
		// From a nested ProgramParts only its file-tagged expressions and its parts are taken,
		// recursing until plain programs are reached.
		if (p instanceof ProgramParts) {
			for (Expression exp : ((ProgramParts) p).getPartsWithFiles().keySet()) {
				addPart(exp, ((ProgramParts) p).getPartsWithFiles().get(exp));
			}

			for (Program p1 : ((ProgramParts) p).getParts()) {
				addPart(p1);
			}
		} else {
			parts.add(p);
			addAll(p);
		}
	}

	public HashMap<IndexedProgram, File> getIndexedPartsWithFiles() {
		HashMap<IndexedProgram, File> iParts = new HashMap<IndexedProgram, File>();
		// Wraps each file-tagged expression in a one-expression program before indexing, giving
		// one entry per expression.
		for (Expression e : partsWithFiles.keySet()) {
			Program p = new Program();
			p.add(e);
			iParts.put(new IndexedProgram(p), partsWithFiles.get(e));
		}
		return iParts;
	}

	public List<IndexedProgram> getIndexedParts() {
		List<IndexedProgram> iParts = new ArrayList<IndexedProgram>();

		for (Program p : parts) {
			iParts.add(new IndexedProgram(p));
		}

		return iParts;
	}

	@Override
	public void clear() {
		super.clear();
		partsWithFiles.clear();
		parts.clear();
	}

	public void removeProgram(Program p) {
		for (Expression e : p) {
			this.getPartsWithFiles().remove(e);
			for (Program prg : this.getParts()) {
				// The loop removes every occurrence of e from each part, not only the first.
				while(prg.contains(e)){
					prg.remove(e);
				}
			}
			this.remove(e);
		}
	}

}
