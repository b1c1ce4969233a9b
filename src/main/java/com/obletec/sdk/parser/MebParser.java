/*
 * Opens MEB sources into MebFile objects, then reads chapter lists and page contents on AsyncTasks
 * and reports them through a ParserListener. The constructor opens the files at once.
 * loadChapterList gathers the chapters of every file, optionally grouped into volumes. loadChapter
 * runs a ChapterLoadTask that finds the file holding the chapter, looks up each page in the
 * section index and page table, then reads, decrypts and decompresses its bytes. Every index,
 * table and content read goes through readAt against currentFile, and results reach the listener
 * from onPostExecute.
 */
package com.obletec.sdk.parser;

import android.os.AsyncTask;

import com.obletec.sdk.drm.CryptoHelper;
import com.obletec.sdk.drm.DecryptCache;
import com.obletec.sdk.drm.KeyManager;
import com.obletec.sdk.drm.ReaderCache;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.parser.callback.ErrorCallback;
import com.obletec.sdk.parser.callback.ParserListener;
import com.obletec.sdk.parser.entry.PageEntry;
import com.obletec.sdk.parser.entry.SectionEntry;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MebParser {
	// Log tag
	public final String TAG = "MebParser";
	/**
	 * Sources to open in order; the constructor fills it with the single url.
	 */
	private String[] sources;

	/**
	 * Opened files in source order, read by both task types.
	 */
	List<MebFile> files;
	/**
	 * Load tasks still running: loadChapter adds each one and its onPostExecute removes it.
	 */
	List<ChapterLoadTask> chapterTasks;

	/**
	 * 0, or 100 once a source failed to open; every later chapter load copies a nonzero value as
	 * its result.
	 */
	int errorCode;
	private boolean closed;
	ParserListener listener;
	/**
	 * The first file opened, and the file every readAt call reads from.
	 */
	private MebFile currentFile;
	private String decryptKey;

	public MebParser(String url, String cacheKey, String key, ParserListener listener) {
		this.listener = listener;
		chapterTasks = new ArrayList<MebParser.ChapterLoadTask>();
		errorCode = 0;
		sources = new String[]{url};
		decryptKey = key;
		// The field is static, so the most recently constructed parser sets the cache key
		// KeyManager sees.
		KeyManager.cacheKey = cacheKey;
		parseFiles();
	}

	/**
	 * Empty sources are skipped. On the first open failure it sets 100, notifies the listener with
	 * type 0 and a null chapter id, and stops, keeping the files opened before it.
	 */
	private void parseFiles() {
		files = new ArrayList<MebFile>();
		MebFile lastFile = null;
		for (int index = 0; index < sources.length; index++) {
			if (!StringUtil.isEmpty(sources[index])) {
				MebFile file = new MebFile();
				if (file.open(sources[index]) == -1) {
					errorCode = 100;
					if (this.listener != null) {
						listener.handleError(errorCode, 0, null);
					}
					return;
				}
				files.add(file);
				if (currentFile == null) {
					currentFile = file;
				}
				file.stream = null;
				if (lastFile != null) {
					lastFile.next = file;
				}
			}
		}
	}

	/**
	 * Closes and drops every file and empties the shared ReaderCache, so later loads find no
	 * files.
	 */
	public void close() {
		closed = true;
		for (MebFile file : files) {
			file.close();
		}
		files.clear();
		currentFile = null;
		ReaderCache.clear();
	}

	/**
	 * true delivers the chapters grouped into volumes, false delivers them as a flat list.
	 */
	public void loadChapterList(boolean list) {
		new ChapterListTask(this, list).execute();
	}

	/**
	 * Loads chapters of the first two files only and joins them by setting the first file's last
	 * chapter and the second file's first chapter as each other's next and previous ids.
	 */
	private void linkChapters() {
		if (files.size() > 0) {
			MebFile firstFile = files.get(0);
			firstFile.loadChapters();
			if (files.size() > 1) {
				MebFile secondFile = files.get(1);
				secondFile.loadChapters();
				if (secondFile.chapters.size() > 0) {
					ChapterInfo secondChapter = secondFile.chapters.get(0);
					secondChapter.setPreviousChapterId(firstFile.chapters.lastElement().getChapterID());
					firstFile.chapters.lastElement().setNextChapterId(secondChapter.getChapterID());
				}
			}
		}
	}

	/**
	 * A null chapter means start from the first chapter of the first file, which also resets
	 * currentFile to that file.
	 */
	public void loadChapter(ChapterInfo chapterInfo) {
		ChapterInfo chapterExisted = chapterInfo;
		if (chapterExisted == null) {
			linkChapters();
			currentFile = files.get(0);
			chapterExisted = currentFile.chapters.get(0);
		}

		ChapterLoadTask loadTask = new ChapterLoadTask(this);
		chapterTasks.add(loadTask);
		loadTask.execute(chapterExisted);
	}
	
	/**
	 * A nonzero status goes to handleError with the chapter's type and id; only 0 delivers the
	 * chapter.
	 */
	private void notifyResult(ChapterInfo parseChapter, int status) {
		Logger.e(TAG, "chapterInfo.pageContent = " + parseChapter.getPageContent());
		if(parseChapter.getPageContent() != null) {
			Logger.e(TAG, "chapterInfo.pageContent.length = " + parseChapter.getPageContent().length());
		}
		for (PageInfo info : parseChapter.getPageList()) {
			if(info != null) {
				Logger.e(TAG, "page content = " + info.getPageContent());
			}
		}
		if (status != 0) {
			listener.handleError(status, parseChapter.getType(), parseChapter.getChapterID());
		} else {
			listener.notifyChapterInfo(parseChapter);
		}
	}

	/**
	 * Returns null when the file gives section id 0, when no section has that id, or when no
	 * entry's src matches exactly. The section index is rebuilt on each call, so the page table is
	 * read again for every page looked up.
	 */
	private PageEntry findPageEntry(MebFile file, String src) {
		int sectionId = file.findSectionId(src);
		if (sectionId != 0) {
			SectionEntry[] sections = readSectionIndex();
			int sectionIndex = 0;
			// 查找section id所在sections中的下标
			while (sectionIndex < sections.length && sections[sectionIndex].id != sectionId) {
				sectionIndex++;
			}

			if (sectionIndex < sections.length) {
				if (sections[sectionIndex].pages == null) {
					readPageTable(sections[sectionIndex]);
				}
				PageEntry[] pages = sections[sectionIndex].pages;
				if (pages != null) {
					for (PageEntry pageEntry : pages) {
						if (pageEntry.src.equals(src)) {
							return pageEntry;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 读取节索引表
	 */
	private SectionEntry[] readSectionIndex() {
		// The index starts with a 2-byte section count and a 2-byte byte length, followed by
		// 10-byte records (2-byte id, 4-byte offset, 4-byte size); three sections take 30 bytes
		// after the header.
		int index = 0;
		byte[] buffer = new byte[4];
		readAt(buffer, currentFile.header.offset);
		int sectionCounts = readInt(buffer, 0, 2);
		int segLength = readInt(buffer, 2, 2);
		buffer = new byte[segLength];
		readAt(buffer, currentFile.header.offset + 4);

		SectionEntry sections[] = new SectionEntry[sectionCounts];
		for (int secIndex = 0; secIndex < sectionCounts; secIndex++) {
			SectionEntry mSectionEntry = new SectionEntry();
			mSectionEntry.id = readInt(buffer, index, 2);
			index += 2;

			mSectionEntry.offset = readInt(buffer, index, 4);
			index += 4;

			mSectionEntry.size = readInt(buffer, index, 4);
			index += 4;

			sections[secIndex] = mSectionEntry;
		}

		return sections;
	}

	// Returns how far the next field reaches past the buffer end, or null if it still fits
	private Integer wrapOffset(int bLength, int bOffset, int writeLength, int preReadLength) {
		Integer oldOffset = null;

		if (bOffset + writeLength > bLength - 1) {
			oldOffset = bOffset + writeLength - (bLength - 1);
		} else {
			if (bOffset + writeLength + preReadLength > bLength - 1) {
				oldOffset = bOffset + writeLength - (bLength - 1);
			}
		}
		return oldOffset;
	}

	/**
	 * 读取指定节的页索引表
	 * 
	 * @param section
	 *            节索引获得的单条节记录
	 */
	private void readPageTable(SectionEntry section) {
		// The table is read through a window of at most 1024 bytes: the page count sits at bytes
		// 2-3, and each record is preceded by two bytes that are stepped over, then holds
		// compressed, encrypted, a 24-byte key id, offset, length, a 2-byte src length and src.
		if (section == null) {
			return;
		}
		byte[] buffer;
		if(section.size < 1024) {
			buffer = new byte[section.size];
		} else {
			buffer = new byte[1024];
		}
		readAt(buffer, section.offset);
		section.pageCount = readInt(buffer, 2, 2);
		PageEntry[] pageEntries = new PageEntry[section.pageCount];
		int bOff = 6;
		int wLen = 0;
		int offset = section.offset;
		for (int pageIndex = 0; pageIndex < section.pageCount; pageIndex++) {
			PageEntry pageEntry = null;
			try {
				pageEntry = new PageEntry();
				wLen = 2;

				// Since oldOffset is bOff + wLen - (length - 1), adding length - 1 + oldOffset
				// advances offset by exactly bOff + wLen, so each refilled window starts at the
				// next field, read from index 0.
				Integer oldOffset = wrapOffset(buffer.length, bOff, wLen, 1);

				if (null == oldOffset) {
					bOff = bOff + wLen;
				} else {
					offset += buffer.length - 1 + oldOffset;
					readAt(buffer, offset);
					bOff = 0;
				}
				pageEntry.compressed = readInt(buffer, bOff, 1);
				// 读取字符编码
				oldOffset = wrapOffset(buffer.length, bOff, 1, 1);

				if (null == oldOffset) {
					bOff++;
				} else {
					offset += buffer.length - 1 + oldOffset;
					readAt(buffer, offset);
					bOff = 0;
				}
				pageEntry.encrypted = readInt(buffer, bOff, 1);
				oldOffset = wrapOffset(buffer.length, bOff, 1, 24);

				if (null == oldOffset) {
					bOff++;
				} else {
					offset += buffer.length - 1 + oldOffset;
					readAt(buffer, offset);
					bOff = 0;
				}
				pageEntry.keyId = new String(buffer, bOff, 24, "utf-8").trim();
				oldOffset = wrapOffset(buffer.length, bOff, 24, 4);

				if (null == oldOffset) {
					bOff += 24;
				} else {
					offset += buffer.length - 1 + oldOffset;
					readAt(buffer, offset);
					bOff = 0;
				}
				pageEntry.offset = readInt(buffer, bOff, 4);
				// The table stores page offsets relative to the section start; this makes them
				// absolute file offsets.
				pageEntry.offset += section.offset;
				oldOffset = wrapOffset(buffer.length, bOff, 4, 4);

				if (null == oldOffset) {
					bOff += 4;
				} else {
					offset += buffer.length - 1 + oldOffset;
					readAt(buffer, offset);
					bOff = 0;
				}
				pageEntry.length = readInt(buffer, bOff, 4);
				oldOffset = wrapOffset(buffer.length, bOff, 4, 2);

				if (null == oldOffset) {
					bOff += 4;
				} else {
					offset += buffer.length - 1 + oldOffset;
					readAt(buffer, offset);
					bOff = 0;
				}
				pageEntry.srcLength = readInt(buffer, bOff, 2);
				// Using srcLength as the look-ahead refills the window before src when the name
				// would cross the window's end.
				oldOffset = wrapOffset(buffer.length, bOff, 2, pageEntry.srcLength);

				if (null == oldOffset) {
					bOff += 2;
				} else {
					offset += buffer.length - 1 + oldOffset;
					readAt(buffer, offset);
					bOff = 0;
				}
				pageEntry.src = new String(buffer, bOff, pageEntry.srcLength, "utf-8");
				bOff += pageEntry.srcLength;
				pageEntries[pageIndex] = pageEntry;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		section.pages = pageEntries;
	}

	/**
	 * Little-endian: bytes 0x10, 0x02 with count 2 give 0x0210 = 528. A range outside the buffer
	 * yields 0.
	 */
	private int readInt(byte[] buffer, int offset, int count) {
		int buf = 0;
		if (offset < 0 || offset + count > buffer.length) {
			return buf;
		}
		for (int i = 0; i < count; ++i) {
			int b32 = buffer[offset + count - i - 1] & 0xff;
			buf = buf << 8;
			buf += b32;
		}
		return buf;
	}

	/**
	 * The first 16 bytes are the IV and the rest the ciphertext, so a 48-byte block decrypts 32
	 * bytes. It returns null for a blank key, null or short input, or a decrypt exception.
	 */
	private byte[] decryptBlock(byte[] source, String key) {
		byte[] rc = null;
		if (key != null && source != null && key.trim().length() != 0) {
			byte[] keybuf = CryptoHelper.getInstance().decodeKey(key);
			byte[] iv = new byte[16];
			if (source.length < iv.length) {
				return null;
			}
			System.arraycopy(source, 0, iv, 0, iv.length);
			byte[] buf = new byte[source.length - iv.length];
			System.arraycopy(source, iv.length, buf, 0, buf.length);
			try {
				rc = CryptoHelper.getInstance().decrypt(iv, keybuf, buf);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return rc;
	}

	/**
	 * Synchronized on the parser, so reads from concurrent tasks through the shared currentFile do
	 * not interleave.
	 */
	private synchronized void readAt(byte[] buffer, int offset) {
		if (currentFile != null) {
			currentFile.readAt(buffer, offset);
		}
	}

	class ChapterListTask extends AsyncTask<Void, Integer, Long> {

		final MebParser parser;
		ArrayList<ChapterInfo> chapters;
		boolean volumeMode;

		public ChapterListTask(MebParser parser, boolean volumeMode) {
			this.parser = parser;
			this.volumeMode = volumeMode;
		}

		/**
		 * Chapter loading for every file runs off the main thread; the grouping and the callback
		 * happen in onPostExecute.
		 */
		@Override
		protected Long doInBackground(Void... p) {
			collectChapters();
			return (long) 0;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			if (volumeMode) {
				ArrayList<VolumeInfo> volumes = groupVolumes(chapters);
				parser.listener.notifyVolumeList(volumes);
			} else {
				parser.listener.notifyChapterList(chapters);
			}
		}

		/**
		 * Concatenates chapters file by file in the order of files.
		 */
		private void collectChapters() {
			chapters = new ArrayList<ChapterInfo>();
			
			for (MebFile file : parser.files) {
				file.loadChapters();
				int size = file.chapters.size();
				for (int i = 0; i < size; i++) {
					chapters.add(file.chapters.get(i));
				}
			}
		}

		/**
		 * Groups runs of consecutive chapters whose volume ids match ignoring case; ids A, A, B, A
		 * give three volumes of 2, 1 and 1 chapters. An empty list gives no volumes, and the last
		 * volume takes its id and name from the final chapter.
		 */
		private ArrayList<VolumeInfo> groupVolumes(List<ChapterInfo> chapters) {
			ArrayList<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
			String volumeId = null, volumeName = null;
			VolumeInfo volume = new VolumeInfo();
			int size = chapters.size();
			for (int i = 0; i < size; i++) {
				ChapterInfo info = chapters.get(i);

				if (volumeId == null) {
					volumeId = info.getVolumnID();
					volumeName = info.getVolumnName();
				}
				if (!info.getVolumnID().equalsIgnoreCase(volumeId)) {
					volume.setVolumeID(volumeId);
					volume.setVolumeName(volumeName);
					volumes.add(volume);
					volume = new VolumeInfo();
					volumeId = info.getVolumnID();
					volumeName = info.getVolumnName();
				}

				volume.addChapterInfo(info);
			}
			
			if(size > 0) {
				volume.setVolumeID(chapters.get(size - 1).getVolumnID());
				volume.setVolumeName(chapters.get(size - 1).getVolumnName());
				volumes.add(volume);
			}
			return volumes;
		}

	}

	class ChapterLoadTask extends AsyncTask<ChapterInfo, Integer, Long> {

		private MebFile mFile;
		ChapterInfo chapter;
		final MebParser parser;
		private int errorCode;
		private ErrorCallback callback;

		ChapterLoadTask(MebParser parser) {
			this.parser = parser;
		}

		/**
		 * The callback lets KeyManager report key errors tagged with this chapter's type and id.
		 */
		@Override
		protected Long doInBackground(ChapterInfo... params) {
			chapter = params[0];
			callback = new ErrorCallback() {
				
				@Override
				public void onError(int errorCode) {
					if(parser.listener != null) {
						parser.listener.handleError(errorCode, chapter.getType(), chapter.getChapterID());
					}
				}
			};
			if(chapter != null) {				
				loadPages();
			} else {
				errorCode = 102;
			}
			return (long) 0;
		}

		/**
		 * Reports the outcome and drops this task from the parser's running list.
		 */
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			parser.notifyResult(chapter, errorCode);
			parser.chapterTasks.remove(this);
		}

		/**
		 * Result codes: a nonzero parser code copied as is, 102 for a failed or missing page
		 * lookup, 2 for no key, 8 for a failed decrypt, 9 for no chapter, and 0 only after every
		 * page loads.
		 */
		private void loadPages() {
			Logger.e(TAG, "getInfo begin: status = " + parser.errorCode + ", chapter==null? " + (chapter == null));
			PageEntry pageEntry;
			if (parser.errorCode != 0) {
				errorCode = parser.errorCode;
			} else {
				if (null != chapter) {
					Logger.e(TAG, "MEB_PARSER:begin");
					String key = null;
					Logger.e(TAG, "MEB_PARSER: before search, mFile = " + mFile);
					// Loads each file's chapters until one holds the chapter id. If none does,
					// mFile stays null and the lookup below throws, which is reported as 102.
					for (MebFile file : parser.files) {
						file.loadChapters();
						for (ChapterInfo info : file.chapters) {
							if (info.getChapterID().equals(chapter.getChapterID())) {
								mFile = file;
								break;
							}
						}

						// The inner break leaves only the chapter loop; this stops the file loop.
						if (mFile != null) {
							break;
						}
					}
					Logger.e(TAG, "MEB_PARSER: after search, mFile = " + mFile);
					Logger.e(TAG, "MEB_PARSER: mChapter.pageList.size = " + chapter.getPageList().size());
					for (int i = 0; i < chapter.getPageList().size(); i++) {
						PageInfo page = chapter.getPageList().get(i);
						try {
							pageEntry = parser.findPageEntry(mFile,
									page.getSrc());
						} catch (Exception e) {
							e.printStackTrace();
							errorCode = 102;
							return;
						}

						if (null == pageEntry || pageEntry.length < 0) {
							errorCode = 102;
							return;
						}
						byte[] content = new byte[pageEntry.length];
						parser.readAt(content, pageEntry.offset);
						if (pageEntry.encrypted == 1) {
							// The key is fetched once, from the first encrypted page's key id, and
							// reused for the chapter's later pages.
							if (key == null) {
								key = KeyManager.getKey(pageEntry.keyId, callback);
							}
							if (null == key) {
								errorCode = 2;
								return;
							}

							content = parser.decryptBlock(content, key);

							if (null == content) {
								errorCode = 8;
								// The key id is dropped from DecryptCache before the failure is
								// reported.
								DecryptCache.getInstance().removeKey(pageEntry.keyId);
								return;
							}
						}

						// Decompression runs on the decrypted bytes, so these two steps must stay
						// in this order.
						if (1 == pageEntry.compressed) {
							content = CryptoHelper.getInstance().decompress(content);
						}
						// Decodes with the platform default charset, which is UTF-8 on Android.
						page.setPageContent(new String(content));
					}
					errorCode = 0;
					Logger.e(TAG, "MEB_PARSER: end");
				} else {
					errorCode = 9;
				}
			}
		}
	}
}
