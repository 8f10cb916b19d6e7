/*
 * A HashMap subtype over K and V that adds no members of its own.
 */
package it.cynotro.mat.aspide.closed.visual.model.utilities;

import java.util.HashMap;

public class ProgramExpressionMapping<K, V> extends HashMap<K, V> {

}
