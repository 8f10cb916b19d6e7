/*
 * Holds a named optimization directive as a list of OptimizationElements, which callers add one at
 * a time or replace as a whole.
 */
package it.cynotro.mat.aspcore2.program;

import it.cynotro.mat.dlv.program.Directive;

import java.util.ArrayList;
import java.util.List;

public class OptimizationDirective extends Directive {

	List<OptimizationElement> optimizationElements = new ArrayList<OptimizationElement>();

	public OptimizationDirective(String name) {
		setName(name);
	}

	public void addOptimizationElement(OptimizationElement optimizationElement) {
		optimizationElements.add(optimizationElement);
	}

	public List<OptimizationElement> getOptimizationElements() {
		return optimizationElements;
	}

	/**
	 * Replaces the list reference itself, so later adds go into the caller's list.
	 */
	public void setOptimizationElements(List<OptimizationElement> optimizationElements) {
		this.optimizationElements = optimizationElements;
	}

}
