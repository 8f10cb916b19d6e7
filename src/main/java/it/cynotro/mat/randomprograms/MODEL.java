package it.cynotro.mat.randomprograms;

/**
 * Generation models of SingleWithNaryClean, chosen with -go=model:ci|ciaux|ciboth|single.
 */
public enum MODEL {
	UNKNOWN, CI, CIAUX, CIBOTH, SINGLE
}
