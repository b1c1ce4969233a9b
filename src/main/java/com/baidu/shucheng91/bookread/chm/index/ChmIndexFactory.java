/*
 * Builds the adapter that lists a CHM file's table of contents. createIndexes prefers the file's
 * TOC data and wraps it in a ChmFileAdapter with the default charset decoder. Without TOC data it
 * lists the file's entries through ChmSkipFilter into a ChmListAdapter.
 */
package com.baidu.shucheng91.bookread.chm.index;

import com.baidu.shucheng91.bookread.chm.index.adapter.ChmFileAdapter;
import com.baidu.shucheng91.bookread.chm.index.adapter.ChmIndexAdapter;
import com.baidu.shucheng91.bookread.chm.index.adapter.ChmListAdapter;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.pandareaderlib.parser.chm.ChmEntryFilter;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class ChmIndexFactory {

	public static ChmIndexAdapter loadIndexes(ChmFile contentFile) {
		ChmIndexAdapter adapter = null;
		// ChmFile.open gives null for a file it can't read, which fails like a read error.
		if (contentFile == null) {
			return null;
		}
		try {
			adapter = createIndexes(
					contentFile, new ChmSkipFilter(),
					new ChmDefaultDecoder());
		} catch (IOException e) {
			// The error is only logged, so callers get null here, just as they do for a null file.
			Logger.e(e);
		}
		return adapter;
	}

	/**
	 * 如果有目录文件，则取目录文件，否则遍历所有文件
	 */
	private static ChmIndexAdapter createIndexes(ChmFile contentFile,
				ChmEntryFilter skipFilter,
				ChmStringDecoder stringDecoder) throws IOException {
		ChmIndexAdapter adapter = null;
		String tocData = contentFile.getTocData();
		// Any non-null TOC string selects the file adapter; only null falls back to scanning the
		// file's entries.
		if (tocData != null) {
			adapter = new ChmFileAdapter(tocData, stringDecoder);
		} else {
			ArrayList<CHMIndex> list = contentFile.listIndexes(skipFilter);
			adapter = new ChmListAdapter(list);
		}
		return adapter;
	}

}
