/*
 * Shows a list of book notes loaded from ReadingRecordDatabase, either a given set of note ids or
 * the notes of one book, and lets the user select, edit and delete them. onPanelCreate keeps its
 * Bundle as the query arguments, builds the views, then calls onRefresh, which queries the
 * database, sorts the rows and hands them to one BookNoteAdapter that is kept across refreshes.
 * Menu items and dialog listeners switch the selection mode or delete rows. Each delete method
 * that opens the database closes it in a finally block and then calls onRefresh, so the list is
 * reloaded from storage.
 */
package com.baidu.shucheng91.favorite;

import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.pandareader.engine.bean.BookNoteData;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.ndview.BookNoteAdapter;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class NoteListFragment extends ReaderLauncher {

	private View contentView;
	private TextView headerView;

	private View listContainer;
	private ProgressBar progressBar;
	private TextView summaryView;
	private TextView hintView;

	private View emptyView;
	private ListView listView;

	/**
	 * Set only by menu items 997 and 996 and passed to the adapter as its edit mode; editMode
	 * below is a separate flag read from the arguments on each refresh.
	 */
	private boolean selectMode;
	boolean editMode;

	/**
	 * The Bundle given to onPanelCreate; onRefresh and deleteBookNotes read "type" and the query
	 * keys from it, and a null Bundle leaves the list unloaded.
	 */
	private Bundle arguments;

	private BookNoteAdapter adapter;
	private ArrayList<BookNoteData> notes;

	/**
	 * Both listeners get this fragment, so item taps can call back into showActionDialog and the
	 * delete methods.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new NoteItemClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new NoteItemLongClickListener(this);

	@Override
	protected void onPanelCreate(Bundle savedInstanceState) {
		super.onPanelCreate(savedInstanceState);
		// The order matters: contentView must be inflated before initViews looks its children up,
		// and initViews must set listView before onRefresh can attach the adapter to it.
		arguments = savedInstanceState;
		contentView = View.inflate(activity, R.layout.dl, null);
		resetState();
		initViews();
		onRefresh();
	}

	/**
	 * 重置UI状态
	 */
	private void resetState() {
		selectMode = false;
		editMode = false;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// The header comes from the hosting activity's layout, not from contentView, and is hidden
		// here.
		headerView = (TextView) activity.findViewById(R.id.e9);
		headerView.setBackgroundResource(R.drawable.fs);
		headerView.setText("");
		headerView.setVisibility(View.GONE);

		listContainer = contentView.findViewById(R.id.vu);
		listContainer.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) contentView.findViewById(R.id.bb);
		summaryView = (TextView) contentView.findViewById(R.id.vv);
		// The summary line is one format string with another string resource filled in as its
		// argument.
		summaryView.setText(activity.getString(R.string.g5, activity.getString(R.string.m9)));
		hintView = (TextView) contentView.findViewById(R.id.vw);
		hintView.setText(R.string.d4);
		hintView.setVisibility(View.VISIBLE);

		emptyView = contentView.findViewById(R.id.dz);
		emptyView.setVisibility(View.GONE);
		listView = (ListView) contentView.findViewById(R.id.e0);
		CommonUtils.setFastScrollThumb(listView);
		listView.setDrawSelectorOnTop(false);
		listView.setScrollingCacheEnabled(false);
		listView.setSelector(activity.getResources().getDrawable(R.color.dh));
		listView.setDivider(activity.getResources().getDrawable(R.color.dh));
		listView.setDividerHeight(0);
		listView.setSelector(R.color.dh);
		listView.setCacheColorHint(activity.getResources().getColor(R.color.dh));
		listView.setFadingEdgeLength(0);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		boolean handle = false;
		// 999 asks to clear all notes, 998 deletes the rows marked selected, 997 turns on
		// selection in the adapter, and 996 turns it off and reloads from the database so marks
		// are dropped; any other id goes to the superclass.
		switch (item.getItemId()) {
		case 999:
			showActionDialog(NOTE_DIALOG_CLEAR_ALL, null);
			handle = true;
			break;
		case 998:
			deleteNotes(notes);
			handle = true;
			break;
		case 997:
			selectMode = true;
			if (adapter != null) {
				adapter.setEditMode(selectMode);
				adapter.notifyDataSetChanged();
			}
			handle = true;
			break;
		case 996:
			selectMode = false;
			if (adapter != null) {
				adapter.setEditMode(selectMode);
			}
			onRefresh();
			handle = true;
			break;
		}
		return handle || super.onMenuItemSelected(item);
	}

	private static final int NOTE_DIALOG_CLEAR_ALL = 0x01;

	/** The note's action list was cancelled: its rows are drawn again as they were. */
	void onConfirmClick() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void showActionDialog(int dialogId, BookNoteData data) {
		// Dialog 0 confirms deleting one note, 1 confirms clearing all, 2 and 4 list actions from
		// two array resources for the given note, and 3 edits the note text.
		switch (dialogId) {
		case 0:
			DialogBuilder confirmDialog = new DialogBuilder(activity);
			confirmDialog.setTitle(R.string.c7);
			confirmDialog.setMessage(R.string.cb);
			confirmDialog.setPositiveButton(R.string.fj, new NoteDeleteConfirmListener(this, data));
			confirmDialog.setNegativeButton(R.string.e3, new DialogCloseListener(this));
			confirmDialog.show();
			break;
		case NOTE_DIALOG_CLEAR_ALL:
			DialogBuilder refreshDialog = new DialogBuilder(activity);
			refreshDialog.setTitle(R.string.c6);
			refreshDialog.setMessage(R.string.c_);
			refreshDialog.setPositiveButton(R.string.fj, new DialogRefreshListener(this));
			refreshDialog.setNegativeButton(R.string.e3, new DismissListener(this));
			refreshDialog.show();
			break;
		case 2:
			DialogBuilder tableDialog = new DialogBuilder(activity);
			tableDialog.setTitle(R.string.jc);
			tableDialog.setTitleColor(R.color.b7);
			tableDialog.setItems(R.array.a7, new BookNoteActionListener(this, data));
			tableDialog.setNegativeButton(R.string.e3, new FavoriteConfirmListener(this));
			tableDialog.create().show();
			break;
		case 3:
			// The edit dialog needs a note to prefill and save, so a null note shows nothing.
			if (data == null) {
				break;
			}
			EditText editText = new EditText(activity);
			editText.setLines(3);
			editText.setGravity(Gravity.TOP);
			editText.setHint(activity.getString(R.string.kb));
			// Input is capped at 250 characters; the prefilled text is normalized and trimmed
			// before it goes in the field.
			InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(250) };
			editText.setFilters(filters);
			editText.setText(StringUtils.normalize(data.getNoteText()).trim());
			DialogBuilder dialog = new DialogBuilder(activity).setTitle(R.string.q9);
			dialog.setView(editText);
			dialog.setPositiveButton(R.string.fj, new NoteEditSaveListener(this, data, editText));
			dialog.setNegativeButton(R.string.e3, new DialogDismissListener(this));
			dialog.show();
			break;
		case 4:
			DialogBuilder labelDialog = new DialogBuilder(activity);
			labelDialog.setTitle(R.string.jc);
			labelDialog.setTitleColor(R.color.b7);
			labelDialog.setItems(R.array.a8, new NoteOptionsDialogListener(this, data));
			labelDialog.setNegativeButton(R.string.e3, new DialogCloseListener(this));
			labelDialog.show();
			break;
		default:
			break;

		}
	}

	/**
	 * 删除笔记
	 */
	public void deleteNote(BookNoteData data) {
		ReadingRecordDatabase database = null;
		try {
			database = new ReadingRecordDatabase();
			database.openDatabase();
			// The database is opened even for a null note, and the finally block still refreshes,
			// so a null or failing delete only reloads the list; setResult(1) runs only after
			// deleteNoteById returns without throwing.
			if (data != null) {
				database.deleteNoteById(data.getId());
				activity.setResult(1);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (database != null && database.isDatabaseOpen()) {
				database.closeDatabase();
			}
			onRefresh();
		}
	}

	public void deleteBookNotes() {
		ReadingRecordDatabase database = null;
		try {
			database = new ReadingRecordDatabase();
			database.openDatabase();
			if (arguments != null) {
				int type = arguments.getInt("type", 0);
				// Only type 1, a book query, deletes anything; other types just close the database
				// and refresh.
				switch (type) {
				case 1:
					// The same five argument keys that onRefresh uses for its type-1 query pick
					// the notes to delete.
					database.deleteBookNotesByBook(arguments.getString("bookName"), arguments.getString("bookID"),
							arguments.getString("url"), arguments.getInt("chapterIndex", -1),
							arguments.getString("chapterName"));
					activity.setResult(1);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (database != null && database.isDatabaseOpen()) {
				database.closeDatabase();
			}
			onRefresh();
		}
	}

	/**
	 * 删除笔记
	 */
	public void deleteNotes(ArrayList<BookNoteData> notes) {
		// Builds a comma-separated id list of the selected notes; for example, selected ids 5 and
		// 9 give "5,9". With nothing selected the string stays empty and no database work or
		// refresh happens.
		if (notes != null && !notes.isEmpty()) {
			int size = notes.size();
			String ids = "";
			for (int i = 0; i < size; i++) {
				if (notes.get(i).isSelected()) {
					if (ids.equals("")) {
						ids = String.valueOf(notes.get(i).getId());
					} else {
						ids += "," + String.valueOf(notes.get(i).getId());
					}
				}
			}
			if (!TextUtils.isEmpty(ids)) {
				ReadingRecordDatabase database = null;
				try {
					database = new ReadingRecordDatabase();
					database.openDatabase();
					database.deleteNotesByIds(ids);
					activity.setResult(1);
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					if (database != null && database.isDatabaseOpen()) {
						database.closeDatabase();
					}
					onRefresh();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// The old list is emptied and dropped before the new query result is made.
		if (notes != null) {
			notes.clear();
			notes = null;
		}
		if (arguments != null) {
			int type = arguments.getInt("type", 0);
			// editMode follows the arguments on every refresh and is forced to false when there
			// are none.
			editMode = arguments.getBoolean("editMode", false);
			switch (type) {
			case 0:
				String ids = arguments.getString("ids");
				notes = queryNotesByIds(ids);
				break;
			case 1:
				String bookName = arguments.getString("bookName");
				String bookID = arguments.getString("bookID");
				String url = arguments.getString("url");
				int chapterIndex = arguments.getInt("chapterIndex", -1);
				String chapterId = arguments.getString("chapterName");
				notes = queryNotesByChapter(bookName, bookID, url, chapterIndex, chapterId);
				break;
			default:
				break;
			}
			// The adapter is made once and reused; later refreshes only swap its notes and redraw.
			// A null query result is passed to it as well.
			if (adapter == null) {
				adapter = new BookNoteAdapter(activity);
				adapter.setListener(new FavoriteViewCallbackAdapter(this));
				adapter.setBookNotes(notes);
				if (listView != null) {
					listView.setAdapter(adapter);
				}
			} else {
				adapter.setBookNotes(notes);
				adapter.notifyDataSetChanged();
			}
			// A non-empty adapter selects panel state 2 and an empty one state 1.
			showPanel((adapter != null && adapter.getCount() > 0) ? 2 : 1);
		} else {
			editMode = false;
			showPanel(1);
		}
	}

	/**
	 * 1 shows listContainer, 2 shows emptyView
	 */
	private void showPanel(int state) {
		// Any value other than 1 or 2 leaves both views as they are.
		switch (state) {
		case 1:
			if (listContainer != null) {
				listContainer.setVisibility(View.VISIBLE);
			}
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (listContainer != null) {
				listContainer.setVisibility(View.GONE);
			}
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询笔记
	 */
	private ArrayList<BookNoteData> queryNotesByIds(String ids) {
		ReadingRecordDatabase database = null;
		Cursor cursor = null;
		ArrayList<BookNoteData> notes = null;
		try {
			database = new ReadingRecordDatabase();
			database.openDatabase();
			cursor = database.queryNotesByIds(ids);
			// The cursor is walked from its last row to its first, so the list starts in reverse
			// cursor order before it is sorted.
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToLast();
				int id;
				String filePath;
				BookNoteData bk;
				String fileName;
				// The list stays null when the query returns no rows, and callers get null rather
				// than an empty list.
				if (notes == null) {
					notes = new ArrayList<BookNoteData>();
				}
				for (int i = 0; i < count; i++) {
					bk = new BookNoteData();
					fileName = cursor.getString(1);
					// When no existing file is found for the stored name, the raw stored value in
					// column 1 is kept as the path.
					filePath = StoragePaths.findExistingFilePath(fileName);
					filePath = filePath == null ? cursor.getString(1) : filePath;
					id = cursor.getInt(0);
					bk.setId(id);
					bk.setBookId(cursor.getString(12));
					bk.setPath(filePath);
					bk.setChapterIndex(cursor.getInt(8));
					bk.setOffset(cursor.getLong(6));
					bk.setMarkExcursion(cursor.getLong(3));
					bk.setMarkPlace(cursor.getString(2));
					bk.setPercent(cursor.getInt(4));
					bk.setChapterTitle(cursor.getString(9));
					bk.setType(cursor.getInt(10));
					bk.setNoteText(cursor.getString(14));
					bk.setWordOffset(cursor.getLong(17));
					bk.setNoteTime(cursor.getLong(18));
					bk.setNoteEnd(cursor.getInt(19));
					bk.setNoteTitle(cursor.getString(20));
					bk.setUrl(cursor.getString(15));
					notes.add(bk);
					cursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isDatabaseOpen()) {
				database.closeDatabase();
			}
			// Sorting runs in finally, so a list already partly filled when an exception hit is
			// still sorted; a null list is skipped inside sortNotes.
			sortNotes(notes);
		}
		return notes;
	}

	/**
	 * 查询笔记
	 */
	private ArrayList<BookNoteData> queryNotesByChapter(String bookName, String bookID, String url, int chapterIndex, String chapterId) {
		ReadingRecordDatabase database = null;
		Cursor cursor = null;
		ArrayList<BookNoteData> notes = null;
		try {
			database = new ReadingRecordDatabase();
			database.openDatabase();
			// Rows are queried by book name, id and url only; the chapter arguments do not narrow
			// this query.
			cursor = database.queryBookNotes(bookName, bookID, url);
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToLast();
				int id;
				String filePath;
				BookNoteData bk;
				String fileName;
				if (notes == null) {
					notes = new ArrayList<BookNoteData>();
				}
				for (int i = 0; i < count; i++) {
					bk = new BookNoteData();
					// For notes with a url the path is the book name, or a name derived from the
					// url when the book name is empty, rather than a file found on storage.
					if (!TextUtils.isEmpty(url)) {
						if (TextUtils.isEmpty(bookName)) {
							fileName = CommonUtils.getBookNameFromUrl(url);
						} else {
							fileName = bookName;
						}
						filePath = fileName;
					} else {
						fileName = cursor.getString(1);
						filePath = StoragePaths.findExistingFilePath(fileName);
						filePath = filePath == null ? cursor.getString(1) : filePath;
					}
					id = cursor.getInt(0);
					bk.setId(id);
					bk.setBookId(cursor.getString(12));
					bk.setPath(filePath);
					bk.setChapterIndex(cursor.getInt(8));
					bk.setOffset(cursor.getLong(6));
					bk.setMarkExcursion(cursor.getLong(3));
					bk.setMarkPlace(cursor.getString(2));
					bk.setPercent(cursor.getInt(4));
					bk.setChapterTitle(cursor.getString(9));
					bk.setType(cursor.getInt(10));
					bk.setNoteText(cursor.getString(14));
					bk.setWordOffset(cursor.getLong(17));
					bk.setNoteTime(cursor.getLong(18));
					bk.setNoteEnd(cursor.getInt(19));
					bk.setNoteTitle(cursor.getString(20));
					bk.setUrl(cursor.getString(15));
					// Unlike the query by ids, this path also reads the note tag from column 23.
					bk.setNoteTag(cursor.getString(23));
					notes.add(bk);
					cursor.moveToPrevious();
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isDatabaseOpen()) {
				database.closeDatabase();
			}
			sortNotes(notes);
		}
		return notes;
	}

	/**
	 * 按笔记时间进行排序
	 */
	private void sortNotes(ArrayList<BookNoteData> notes) {
		// The formatter is built for each call and passed to NoteDateComparator, which orders the
		// notes; the comparator is built even when the list is null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		NoteDateComparator comparator = new NoteDateComparator(this, formatter);
		if (notes != null) {
			Collections.sort(notes, comparator);
		}
	}

	@Override
	public View getPanelView() {
		// Returns the view inflated in onPanelCreate, which is null before that call.
		return contentView;
	}
}
