/*
 * Declares a public class that has no fields or methods of its own.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor.util;

public class ReflectUtils {

}
