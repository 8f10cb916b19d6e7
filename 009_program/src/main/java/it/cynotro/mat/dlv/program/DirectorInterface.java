package it.cynotro.mat.dlv.program;

/**
 * Marker interface with no members.
 */
public interface DirectorInterface {

}
