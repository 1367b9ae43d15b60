package com.eltevo.component.media;

import java.io.File;

/**
 * Told by Transcoding when a file is written, on its worker thread.
 */
public interface MediaListener {

	/** @param file the voice file; it does not exist when transcoding failed */
	void onTranscodingFinishCallback(File file);
}
