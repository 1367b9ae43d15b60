/*
 * Base for the services. Each instance owns its own fixed pool of five worker threads and a list
 * of listeners of type T, which subclasses notify from those workers.
 */
package com.eltevo.service;

import com.google.inject.Inject;
import com.eltevo.utile.ProtocolManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BasicService<T> {
	protected ExecutorService mServiceThreadPool;
	protected String responseErrorCode = "9998";
	protected List<T> mListeners;

	public BasicService() {
		// Copy-on-write list: notification loops iterate a snapshot, so adding or removing a
		// listener during a callback does not throw ConcurrentModificationException.
		mListeners = new CopyOnWriteArrayList<T>();
		mServiceThreadPool = Executors.newFixedThreadPool(5);
	}

	public void addListener(T listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	@Inject
	protected ProtocolManager manager;

	public ProtocolManager getProtocolManager() {
		// Falls back to the ProtocolManager singleton when injection has not filled the field.
		return manager == null ? ProtocolManager.getInstance() : manager;
	}

	public JSONObject getDefaultJsonProtocol() {
		return ProtocolManager.getDefaultJsonProtocol();
	}

	public void removeListener(T listener) {
		if (mListeners.contains(listener)) {
			mListeners.remove(listener);
		}
	}

	/**
	 * A Thread passed in is never started itself; the pool calls its run method on one of its own
	 * threads.
	 */
	protected void execute(Runnable command) {
		mServiceThreadPool.execute(command);
	}

}
