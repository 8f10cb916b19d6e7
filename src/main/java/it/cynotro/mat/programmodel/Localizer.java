/*
 * Position span given as start and lenght. Spans order by start alone, and toString prints them as
 * start:lenght.
 */
package it.cynotro.mat.programmodel;

public class Localizer implements Comparable<Localizer> {

	public Localizer() {
	}

	int start = 0;
	int lenght = 0;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLenght() {
		return lenght;
	}

	public void setLenght(int lenght) {
		this.lenght = lenght;
	}

	public Localizer(int start, int lenght) {
		this.start = start;
		this.lenght = lenght;
	}

	@Override
	public int compareTo(Localizer o) {
		
		Integer start = this.start;
		return start.compareTo(o.getStart());
	}
	
	@Override
	public String toString() {
		// For start 4 and lenght 7 this gives 4:7.
		return getStart()+":"+getLenght();
	}
	
}
