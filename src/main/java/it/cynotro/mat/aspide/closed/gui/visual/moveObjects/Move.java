package it.cynotro.mat.aspide.closed.gui.visual.moveObjects;

/**
 * Moves a point toward arrivo on its own thread, calling moved() after each step.
 * posizioneCorrente is the partenza object itself, so the start point is changed in place.
 */
public class Move extends Thread implements Runnable {
	protected PointTypeDouble posizioneCorrente;
	private PointTypeDouble partenza;
	private PointTypeDouble arrivo;
	private double deltaX;
	private double deltaY;
		
	/**
	 * Costruttore
	 * @param partenza
	 * @param arrivo
	 * @param deltaX
	 */
	public Move (PointTypeDouble partenza, PointTypeDouble arrivo, double deltaX){
		this.partenza = partenza;
		this.arrivo = arrivo;
		posizioneCorrente = partenza;
		
		// mi identifico gli elementi per il passo
		//deltaX stabilisce la lunghezza del passo in x
		
		double num = Math.abs(partenza.getY() - arrivo.getY());
		double denom = Math.abs(partenza.getX() - arrivo.getX());
		
		// Vertical movement steps y by 1 per call.
		if (denom == 0){ //caso di movimento verticale
			this.deltaX = 0;
			this.deltaY = 1;
		} else this.deltaX = deltaX;
		
		if (num == 0) {
			deltaY = 0;
		}
	
		if (num != 0){
			if (denom != 0) deltaY = num/denom;
		}
		
		// The sign follows the y direction. deltaX stays as given and is subtracted when moving
		// left.
		if (partenza.getY() > arrivo.getY()) deltaY = -(deltaY);
	}

	/**
	 * mi permette di lanciare la thread 
	 */
	public void run(){
		move();
	}
	
	/**
	 * Metodo da implementare nella classe derivata e che verrà chiamato a ogni avanzamento del movimento
	 */
	protected void moved(){	
	}
	
	/**
	 * Each loop stops once the current point reaches or passes the target, so the last step can
	 * overshoot arrivo by up to one step.
	 */
	protected void move(){
		//caso speciale fermo in x sposto in y
		if (partenza.getX() == arrivo.getX()){
			if (partenza.getY() < arrivo.getY()){
				while (posizioneCorrente.getY() < arrivo.getY()){
					double x = posizioneCorrente.getX();
					double y = posizioneCorrente.getY() + deltaY;
					posizioneCorrente.setLocation(x, y); //aggiornando il punto sul quale muoversi dinamicamente cambierà il movimento
		
					//chiamo il metodo moved
					moved();
				}
			}else{
				while (posizioneCorrente.getY() > arrivo.getY()){
					double x = posizioneCorrente.getX();
					double y = posizioneCorrente.getY() + deltaY;
					posizioneCorrente.setLocation(x, y); //aggiornando il punto sul quale muoversi dinamicamente cambierà il movimento
		
					//chiamo il metodo moved
					moved();
				}
			}
			return;
		} //fine caso speciale fermo in x

		if (partenza.getX() < arrivo.getX()){

			while (posizioneCorrente.getX() < arrivo.getX()){
				double x = posizioneCorrente.getX() + deltaX;
				double y;
				if (deltaX == 0) y = posizioneCorrente.getY() + deltaY;
				else y = posizioneCorrente.getY() + (deltaX * deltaY);
				posizioneCorrente.setLocation(x, y); //aggiornando il punto sul quale muoversi dinamicamente cambierà il movimento
	
				//chiamo il metodo moved
				moved();
			}
		}else if (partenza.getX() > arrivo.getX()){
			while (posizioneCorrente.getX() > arrivo.getX()){
				double x = posizioneCorrente.getX() - deltaX;
				double y;
				if (deltaX == 0) y = posizioneCorrente.getY() + deltaY;
				else y = posizioneCorrente.getY() + (deltaX * deltaY);
				posizioneCorrente.setLocation(x, y); //aggiornando il punto sul quale muoversi dinamicamente cambierà il movimento
				//chiamo il metodo moved
				moved();
			}
		}
	}
}
