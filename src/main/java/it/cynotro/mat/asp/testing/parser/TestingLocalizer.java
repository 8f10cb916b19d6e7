/*
 * Maps any object to its TextPosition; adds nothing to HashMap.
 */
package it.cynotro.mat.asp.testing.parser;

import it.cynotro.mat.dlv.TextPosition;

import java.util.HashMap;

public class TestingLocalizer extends HashMap<Object, TextPosition> {

}
