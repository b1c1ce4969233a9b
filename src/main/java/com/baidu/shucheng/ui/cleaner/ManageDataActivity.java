/*
 * Lets the user pick app data to erase: rows come from the string arrays ac and ad, their ticks
 * live in checkedStates, and the listeners in this package update them and run the deletion.
 * Deletion goes through deletePath, which logs and swallows any exception, and deleteRecursive,
 * which spares paths ending in the three static paths that onCreate sets.
 */
package com.baidu.shucheng.ui.cleaner;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import com.nd.android.pandareader.dudu.R;

import java.io.File;

public class ManageDataActivity extends Activity {
		
	private ListView listView;
	Button confirmButton;
	DataListAdapter adapter;
	boolean[] checkedStates;
	public boolean isChecked(int location) {
		return checkedStates[location];
	}
	
	void deletePath(String path) {
		try {
			File file = new File(path);
			if(file.exists()) {
				deleteRecursive(file);
			}
		} catch (Exception e) {
			Log.e("ManageDataActivity", e.toString());
		}
	}
	
	final String getDataDirPath() {
		return getApplicationInfo().dataDir + File.separator;
	}
	
	/**
	 * Static and filled once by the first onCreate; deleteRecursive reads them, so deletion needs
	 * onCreate to have run.
	 */
	private static String dataDirRoot = null;
	private static String replaceTagPath = null;
	private static String libPath = null;
	private boolean deleteRecursive(File fileOrDirectory) {
		boolean deleted = false;
		if (fileOrDirectory != null && fileOrDirectory.exists()) {
			if (fileOrDirectory.isDirectory()) {
				File[] childFiles = fileOrDirectory.listFiles();
				// Children go first so that a directory is empty when its own delete() runs.
				if(childFiles != null && childFiles.length > 0) {
					for (int idx = 0; idx < childFiles.length; idx++) {
						deleteRecursive(childFiles[idx]);
					}
				}
			}
			// A matched path is reported as deleted but left in place, yet its children were
			// already visited above; e.g. the lib folder under the data directory stays while the
			// files inside it are removed.
			if(fileOrDirectory.getAbsolutePath().endsWith(replaceTagPath) || fileOrDirectory.getAbsolutePath().endsWith(libPath) || fileOrDirectory.getAbsolutePath().endsWith(dataDirRoot)) {
				deleted = true;
			} else {
				deleted = fileOrDirectory.delete();
			}
		}
		return deleted;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk);
        if(dataDirRoot == null) {
        	dataDirRoot = getDataDirPath();
        	replaceTagPath = dataDirRoot + "isReplaceTag";
        	libPath = dataDirRoot + "lib";
        }
        confirmButton = (Button)this.findViewById(R.id.a48);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new ConfirmClearClickListener(this));
        this.findViewById(R.id.a49).setOnClickListener(new FinishClickListener(this));
        listView = (ListView)this.findViewById(R.id.a4_);

        String[] names = getResources().getStringArray(R.array.ac);
        // One flag per row, all false at first, which is why the confirm button starts disabled.
        checkedStates = new boolean[names.length];
        adapter = new DataListAdapter(
                this,
                names,
                getResources().getStringArray(R.array.ad)
        );
        listView.setAdapter(adapter);   
        listView.setOnItemClickListener(new ItemCheckListener(this));
    }
    
}
