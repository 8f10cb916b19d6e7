/*
 * Runtime base shared by the unchecked exceptions here, so code throwing them need not declare or
 * catch them.
 */
package it.cynotro.mat.wrapper.exception;

public class DLVExceptionUncheked extends RuntimeException {

	private static final long serialVersionUID = 8446507247884281537L;
	
	public DLVExceptionUncheked(){
		super();
	}

	public DLVExceptionUncheked(String message){
		super(message);
	}

}
