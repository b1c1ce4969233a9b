/*
 * Forwards the absolutePath, from and fileList extras unchanged to a new VipImage activity and
 * finishes at once. openBook separately opens the book at path at a given chapter index through
 * BookOpener, with an IntentStartCallback.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.pandareader.engine.bean.BookProgress;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.BaseActivity;

import java.util.ArrayList;

public class TransferNextOrPrevImage extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String absolutePath = this.getIntent().getStringExtra("absolutePath");
		String from = this.getIntent().getStringExtra("from");
		ArrayList<String> author = this.getIntent().getStringArrayListExtra("fileList");
		Intent intent=new Intent(TransferNextOrPrevImage.this,VipImage.class);
		Bundle b=new Bundle();
		b.putString("absolutePath", absolutePath);
		b.putString("from", from);
		b.putStringArrayList("fileList", author);
		intent.putExtras(b);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returning false leaves every key unhandled by this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public static void openBook(Activity context, String path, int chapterIndex) {
    	// Only the chapter index and the path, used as the book id, are set on the progress
    	// record.
    	BookProgress historyData = new HistoryData();
    	historyData.setChapterIndex(chapterIndex);
    	historyData.setBookId(path);
    	BookOpener.openBookProgressWithCallback(context, historyData, new IntentStartCallback(context));
    }
}
