/*
 * Empty marker type implemented by CreateDefinition and Output.
 */
package it.cynotro.mat.dlv.typ;

public interface TypDefinitionInterface
{

}
