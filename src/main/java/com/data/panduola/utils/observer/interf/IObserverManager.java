/*
 * Subject side of the observer pattern: it registers and removes Observers and notifies them
 * either with no data or with progress, speed and a reset flag.
 */
package com.data.panduola.utils.observer.interf;

public interface IObserverManager {
	public void add(Observer observer);

	public void del(Observer observer);

	public void notifyObservers();
	
	/***
	 * 
	 * @param progress
	 * @param speed
	 * @param bReset  是否重置
	 */
	public void notifyObservers(long progress, long speed, boolean bReset);

	public void operation();
	
	public void operation(long progress, long speed, boolean bReset);
}
