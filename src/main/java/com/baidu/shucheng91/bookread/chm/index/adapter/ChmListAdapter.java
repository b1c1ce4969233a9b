/*
 * Serves CHM contents from an in-memory list and numbers each entry once, by its list place, at
 * construction. reverseOrder flips the list in place without renumbering, so the shown chapter
 * numbers then run downward.
 */
package com.baidu.shucheng91.bookread.chm.index.adapter;

import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

import java.util.ArrayList;
import java.util.Collections;

public class ChmListAdapter extends ChmIndexAdapter {

	private ArrayList<CHMIndex> indexes;

	public ChmListAdapter(ArrayList<CHMIndex> list) {
		this.indexes = list;
		if (indexes != null) {
			int size = indexes.size();
			for (int i = 0; i < size; i++) {
				indexes.get(i).setPosition(i);
			}
		}
	}

	@Override
	public int getCount() {
		return indexes.size();
	}

	@Override
	public CHMIndex getIndex(int position) {
		return indexes.get(position);
	}

	@Override
	public ArrayList<CHMIndex> getIndexes() {
		return indexes;
	}

	@Override
	public void reverseOrder() {
		if (indexes != null) {
			Collections.reverse(indexes);
		}
	}

}
