package it.cynotro.mat.aspide.closed.gui.visual.moveObjects;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Dati in input una serie di punti restituisce un punto ottenuto calcolando
 * ripetutamente i punti medi tra coppie consecutive di punti
 *
 */
public class MiddlePoint {
	
	/**
	 * A HashSet, so points that compare equal are kept once, and pairing follows the set's
	 * iteration order, not insertion order.
	 */
	private Set<PointTypeDouble> punti;
	
	public MiddlePoint(){
		punti = new HashSet<PointTypeDouble>();
	}
	
	/**
	 * Aggiungo un punto
	 */
	public void addPoint(PointTypeDouble point){
		punti.add(point);
	}
	
	/**
	 * Restituisce il punto medio tra i punti presenti nell'insieme
	 */
	public PointTypeDouble getMiddlePoint(){        
        Set<PointTypeDouble> temp = new HashSet<PointTypeDouble>();
        Iterator<PointTypeDouble> it1 = punti.iterator();
        Set<PointTypeDouble> originali = punti;
        PointTypeDouble primo = null;
        PointTypeDouble secondo = null;
        boolean fine = false;
        
        //se l'insieme è null restituisco null
        if (punti==null) return null;
        //se ho un insieme vuoto restituisco null
        if (punti.isEmpty()) return null;
        
        // Each pass replaces the set with the midpoints of consecutive pairs, so n points give at
        // most n-1. If iterated in order, (5,0),(1,1),(7,3) give (3,0.5),(4,2), then (3.5,1.25).
        while (punti.size()>1){
        	fine = false;
        while (!fine){
        	//prendo il primo elemento della coppia
            if (primo==null){
            	if (it1.hasNext()){
            		primo = it1.next();
            	}
            }
            else if (secondo!=null){ //il secondo della coppia precedente diventa il primo
            		primo = secondo;
            	}
            

            	//prendo il secondo elemento della coppia
            if (it1.hasNext()){
            	secondo = it1.next();
            }
            else {
            	secondo = null;
            }
            //calcolo il punto medio
            if (secondo!=null){
            	double xMedio = (primo.getX()+secondo.getX())/2;
            	double yMedio = (primo.getY()+secondo.getY())/2;
            	//aggiungo il punto all'insieme
            	PointTypeDouble p = new PointTypeDouble();
            	p.setLocation(xMedio, yMedio);
            	temp.add(p);
            }
            else {
            	//ho finito
            	primo = null;
            	fine = true;
            	
            }
        }
        punti = temp;
        temp = new HashSet<PointTypeDouble>();
        it1 = punti.iterator();
        
        }
        if (punti.size()==1){
        	it1 = punti.iterator();
        	punti = originali;
        	return it1.next();
        }
        return null;
	}
	
public static void main (String [] args){
	PointTypeDouble p1 = new PointTypeDouble(5,0);
	PointTypeDouble p2 = new PointTypeDouble(1,1);
	PointTypeDouble p3 = new PointTypeDouble(7,3);

	
	MiddlePoint r = new MiddlePoint();
	r.addPoint(p1);
	r.addPoint(p2);
	r.addPoint(p3);


	
	
	PointTypeDouble pRis = r.getMiddlePoint();

	System.out.println(pRis.getX() + " "+ pRis.getY());
}

}
