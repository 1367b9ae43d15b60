/*
 * Downloads a URL to a target path on the worker pool and tells each listener whether a file came
 * back, passing the caller's view through unchanged.
 */
package com.eltevo.service;

import android.view.View;

import com.google.inject.Singleton;
import com.eltevo.utile.HttpDownloadUtile;

import java.io.File;

@Singleton
public class DownloadService extends BasicService<DownloadService.DownloadListener> {

	public interface DownloadListener {
		void onDownloadFinishCallback(boolean sucess,String url, File file, View view);

	}
	
	private static DownloadService _instance;
	
	public static DownloadService getSingleton(){
		
		// Lazily created with no locking; listeners must be added to this same object to hear its
		// downloads.
		if(_instance==null){
			_instance = new DownloadService();
		}
		
		return _instance;
	}

	public void download(final String url, final String target, final View view) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				File file = HttpDownloadUtile.download(url, target);
				for (DownloadListener listener : mListeners) {
					// Success is judged only by whether the helper returned a file.
					listener.onDownloadFinishCallback(file != null,url, file, view);
				}
			}
		});
		thread.setName("Download-"+thread.getName());
		execute(thread);
	}

}
