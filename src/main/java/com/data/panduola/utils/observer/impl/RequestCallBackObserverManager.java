/*
 * Combines an xUtils file-download callback with an observer list, so download progress can be
 * pushed to every registered observer. add, del and hasObserver synchronize on this instance.
 * Notification works on a copy taken under the same lock, so observer callbacks run without
 * holding it.
 */
package com.data.panduola.utils.observer.impl;

import com.data.panduola.utils.observer.interf.IObserverManager;
import com.data.panduola.utils.observer.interf.Observer;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载回调兼观察者管理：保存观察者（列表项），把下载进度通知给它们。
 * operation() / operation(long, long, boolean) 由子类实现
 */
public abstract class RequestCallBackObserverManager extends RequestCallBack<File> implements IObserverManager {

	private final List<Observer> observers = new ArrayList<Observer>();

	@Override
	public synchronized void add(Observer observer) {
		observers.add(observer);
	}

	@Override
	public synchronized void del(Observer observer) {
		observers.remove(observer);
	}

	public synchronized boolean hasObserver(Observer observer) {
		return observers.contains(observer);
	}

	@Override
	public void notifyObservers() {
		// An observer added during a notification is not called until the next one, and an
		// observer removed during it still receives the current call.
		for (Observer observer : getObservers()) {
			observer.update();
		}
	}

	@Override
	public void notifyObservers(long progress, long speed, boolean bReset) {
		for (Observer observer : getObservers()) {
			observer.update(progress, speed, bReset);
		}
	}

	/**
	 * 通知时用副本，观察者在 update 中增删观察者也不会出错
	 */
	private synchronized List<Observer> getObservers() {
		return new ArrayList<Observer>(observers);
	}
}
