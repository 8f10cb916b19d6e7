/*
 * Holds a snapshot of one test run's results: failed asserts with their failure motivations,
 * per-assert info, an answer-sets tree model, collected ASP models, a connector and a finished
 * flag. Of these, the tree renderer reads only the assert infos, which decide whether an assert is
 * judged pass or fail.
 */
package it.cynotro.mat.aspide.closed.gui.testing;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.execution.AssertFailureMotivation;
import it.cynotro.mat.aspide.closed.external.connector.Connector;
import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.wrapper.Model;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

public class TestingFrozenResults {

	/**
	 * Keyed by reference, so lookups succeed only with the very Assert instances that were stored.
	 */
	IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts=new IdentityHashMap<Assert, AssertFailureMotivation>();
	/**
	 * Null until setAssertInfos is called, yet the renderer iterates it whenever this object is
	 * found in its map.
	 */
	List<AssertInfo> assertInfos;
	
	DefaultTreeModel answerSetsTreeModel=null;
	
	List<AspModel<Model>> models=new ArrayList<AspModel<Model>>();
	/**
	 * Kept apart from models: addModel does not change it, so it can differ from the list size.
	 */
	int counterModels;
	
	Connector connector;
	
	boolean isExecutionFinished=false;
	
	public TestingFrozenResults(){
	
		
	}
	
	public IdentityHashMap<Assert, AssertFailureMotivation> getFailedAsserts() {
		return failedAsserts;
	}
	
	public void setExecutionFinished(boolean isExecutionFinished) {
		this.isExecutionFinished = isExecutionFinished;
	}
	
	public boolean isExecutionFinished() {
		return isExecutionFinished;
	}

	public void setFailedAsserts(
			IdentityHashMap<Assert, AssertFailureMotivation> failedAsserts) {
		// Stores the given map reference, so later changes made through that map show here.
		this.failedAsserts = failedAsserts;
	}



	public Connector getConnector() {
		return connector;
	}

	public void setConnector(Connector connector) {
		this.connector = connector;
	}

	public int getCounterModels() {
		return counterModels;
	}

	public void setCounterModels(int counterModels) {
		this.counterModels = counterModels;
	}

	public List<AspModel<Model>> getModels() {
		return models;
	}

	public void addModel(AspModel<Model> model) {
		this.models.add(model);
	}

	public List<AssertInfo> getAssertInfos() {
		return assertInfos;
	}

	public void setAssertInfos(List<AssertInfo> assertInfos) {
		this.assertInfos = assertInfos;
	}

	public DefaultTreeModel getAnswerSetsTreeModel() {
		return answerSetsTreeModel;
	}

	public void setAnswerSetsTreeModel(DefaultTreeModel answerSetsTreeModel) {
		this.answerSetsTreeModel = answerSetsTreeModel;
	}
		
}
