/*
 * An unchecked exception that carries no data.
 */
package it.cynotro.mat.random;

public class HelpException extends RuntimeException{
	
}
