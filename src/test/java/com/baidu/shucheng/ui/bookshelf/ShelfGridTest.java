package com.baidu.shucheng.ui.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.baidu.shucheng.ui.main.HomeFragment;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Job 1, the shelf grid, hosted behind MainActivity's integrity check (see Host). */
@RunWith(RobolectricTestRunner.class)
public class ShelfGridTest {

    /**
     * A plain FragmentActivity that hosts HomeFragment (whose first page is BookshelfFragment) in the
     * container MainActivity gives it (R.id.eb), behind MainActivity's integrity check. Extra "books":
     * names of book files (comma separated, "dir/name" for a folder, "/path" elsewhere) written into the
     * app folder first. Extra "next": an activity started instead of the shelf (it gets the same extras).
     */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String books = getIntent().getStringExtra("books");
            if (books != null) {
                for (String name : books.split(",")) {
                    String n = name.trim();
                    writeBook(n.startsWith("/") ? new File(n) : new File(StoragePaths.getOrCreateAppDir(), n));
                }
            }
            String next = getIntent().getStringExtra("next");
            if (next != null) {
                startActivity(new Intent().setClassName(this, next).putExtras(getIntent()));
                finish();
                return;
            }
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.eb);
            setContentView(container);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.eb, new HomeFragment()).commitNow();
            }
        }
    }

    static void writeBook(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("第一章\n" + file.getName() + " 的正文。\n").getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
