/*
 * Callbacks for a file operation: one at the start, progress reports for each named file, and one
 * at the finish.
 */
package com.baidu.shucheng91.util.files;

public interface ProgressListener {

	void onStart();

	void onProgress(String fileName, long progress);

	void onFinish();
}
