/*
 * The states an interpreter session can be in, each with a display label from toString.
 */
package it.cynotro.mat.aspide.closed.gui.profiler.interpreter;

public enum DlvState {	
	
	START,READY,PARSED,GROUNDED,RUNNING,EXECUTED,DEBUGGING,WAIT_STATE,STOPPED;
	
	/**
	 * Constants are checked in declaration order, so STOPPED is the only state that reaches the
	 * final fallback.
	 */
	public String toString(){
		if(this.equals(START)){
			return "Start";
		}
		if(this.equals(READY)){
			return "Ready";
		}
		if(this.equals(PARSED)){
			return "Parsed";
		}
		if(this.equals(GROUNDED)){
			return "Grounded";
		}
		if(this.equals(RUNNING)){
			return "Running";
		}
		if(this.equals(EXECUTED)){
			return "Executed";
		}
		if(this.equals(DEBUGGING)){
			return "Debugging";
		}
		if(this.equals(WAIT_STATE)){
			return "Wait_State";
		}
		else return "Stopped";
	}
	

}
