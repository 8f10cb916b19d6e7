package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import java.io.Serializable;
import java.util.Comparator;

	/** Token position comparisons. */
	public class TokenComparators {

	    /**
	     * Orders by start; at the same start, longer tokens come first.
	     */
	    public static final Comparator<Token> LONGEST_FIRST = new LongestFirst();

	    /**
	     * Ties on start and length fall back to type, so tokens of different types over the same
	     * span never compare equal. Spans (0,5) and (0,3) sort as (0,5), then (0,3).
	     */
	    private static class LongestFirst implements Comparator<Token>,
		    Serializable {
		@Override
		public int compare(Token t1, Token t2) {
		    if (t1.start != t2.start)
			return t1.start - t2.start;
		    if (t1.length != t2.length)
			return t2.length - t1.length;
		    return t1.type.compareTo(t2.type);
		}
	    }

	    /**
	     * Orders by start; at the same start, shorter tokens come first.
	     */
	    public static final Comparator<Token> SHORTEST_FIRST = new ShortestFirst();

	    /**
	     * Same keys as LongestFirst, but with length ascending: (0,3) comes before (0,5).
	     */
	    private static class ShortestFirst implements Comparator<Token>,
		    Serializable {
		@Override
		public int compare(Token t1, Token t2) {
		    if (t1.start != t2.start)
			return t1.start - t2.start;
		    if (t1.length != t2.length)
			return t1.length - t2.length;
		    return t1.type.compareTo(t2.type);
		}
	    }

	}
