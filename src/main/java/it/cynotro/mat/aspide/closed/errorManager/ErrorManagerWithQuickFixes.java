/*
 * Adds to the basic error a list of quick-fix actions, kept as passed and returned as the same
 * reference by getQuickFixActions.
 */
package it.cynotro.mat.aspide.closed.errorManager;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.errorManager.QuickFixErrorAction;

import java.util.List;

public class ErrorManagerWithQuickFixes<TypeError> extends ErrorManagerImpl<TypeError> {

	List<QuickFixErrorAction> quickFixActions;
	
	public ErrorManagerWithQuickFixes(TypeError errorInstance, List<QuickFixErrorAction> quickFixActions) {
		super( errorInstance );
		this.quickFixActions = quickFixActions;
	}
	
	public List<QuickFixErrorAction> getQuickFixActions(){
		return this.quickFixActions;
	}

}
