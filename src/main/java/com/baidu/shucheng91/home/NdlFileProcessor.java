/*
 * Walks the book storage tree and the app's data directory for files whose names end in ndl, and
 * rewrites the BookInfo.xml entry inside each one using the delegate's replacement map and
 * delete-id list. run first clears the temp and download/backup folders, then processFileTree
 * recurses and hands each match to processNdlFile. That method extracts the entry, asks
 * applyReplacements for new text, and then leaves the archive alone, deletes it, or has
 * rewriteBookInfo build a new archive with the edited BookInfo.xml and the old cover.jpg and put
 * it in place.
 */
package com.baidu.shucheng91.home;

import com.baidu.zip.LegacyZipUtils;
import com.baidu.zip.ZipCompressor;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.zip.ZipOutputStream;

public class NdlFileProcessor extends DelegateTask {


	/**
	 * Buffer size in bytes for the stream that writes the rebuilt archive.
	 */
	private static int bufferSize = 8192;
	public NdlFileProcessor(BaseTask delegate) {
		super(delegate);
	}

	@Override
	public void run() {
		cleanTempDirs();
		String path = StoragePaths.findExistingFilePath(File.separator);
		File root = new File(path);
		processFileTree(root);
		// The second pass covers the app's files under /data, at the path StoragePaths gives.
		String dataPath = File.separator + "data" + StoragePaths.getAppDataDir();
		root = new File(dataPath);
		processFileTree(root);
	}

	/**
	 * Each folder has its own try, so a failure on the first still lets the second be cleared;
	 * errors are ignored.
	 */
	private void cleanTempDirs(){
		//清理临时文件
		try{
			File file_temp = new File(StoragePaths.findExistingFilePath(File.separator+"temp"));
			StoragePaths.deleteRecursively(file_temp);
		}catch(Exception e){
		}
		try{
			File file_backup = new File(StoragePaths.findExistingFilePath(File.separator+"download"+File.separator+"backup"));
			StoragePaths.deleteRecursively(file_backup);
		}catch(Exception e){
		}
	}

	private void processFileTree(File root) {
		if (!root.exists()) {
			return;
		}
		// The suffix test has no dot, so any file name ending in ndl matches.
		if (root.isFile() && root.getName().endsWith("ndl")) {//如果是文件，并且是ndl，则处理该文件
			processNdlFile(root);
		} else if (root.isDirectory()) {//如果是目录则递归
			File[] files = root.listFiles();
			// listFiles returns null for an unreadable directory, which ends this branch.
			if (null == files) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				processFileTree(files[i]);
			}
		}

	}

	private void processNdlFile(File ndlFile) {
		// Extracts BookInfo.xml to a file named unzip beside the archive, passing GBK as the
		// charset; nothing happens if extraction fails.
		if(LegacyZipUtils.extractEntry(ndlFile.getAbsolutePath(), "BookInfo.xml", ndlFile.getParent() + File.separator + "unzip","GBK")){
			File bookInfo = new File(ndlFile.getParent() + File.separator + "unzip");
			if (bookInfo.exists()) {
				String bookConf = readFileAsString(bookInfo);
				bookConf = applyReplacements(bookConf);
				// null means no id matched, so only the extracted copy is removed; an empty string
				// means a delete id matched, so the archive is removed too.
				if(bookConf == null){
					bookInfo.delete();
					return;
				}else if("".equals(bookConf)){
					bookInfo.delete();
					ndlFile.delete();
					return;
				}
				rewriteBookInfo(bookInfo, ndlFile, bookConf);
			}
		}
	}

	/**
	 * Sizes the buffer to the file length, fills it with one read call and decodes it with the
	 * platform default charset. On an I/O error the stack trace is printed and the buffer is still
	 * decoded as it is.
	 */
	public static String readFileAsString(File filePath){
		byte[] buffer = new byte[Long.valueOf(filePath.length()).intValue()];
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			fis.read(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(buffer);
	}

	/**
	 * Replaces only the first key found, since it returns at once, and replaceAll treats that key
	 * as a regular expression. Replacements are checked before delete ids, so text holding both is
	 * rewritten, not deleted.
	 */
	private String applyReplacements(String ndlContent) {
		Iterator<Entry<String, String>> itt = delegate.getReplaceMap().entrySet().iterator();
		while (itt.hasNext()) {//替换各种内容
			Entry<String, String> entry = itt.next();
			String beReplace = entry.getKey();
			if (ndlContent.contains(beReplace)) {
				return ndlContent.replaceAll(beReplace, entry.getValue());
			}

		}

		Iterator<String> deleteIds = delegate.getDeleteIds().iterator();
		while (deleteIds.hasNext()) {//处理需要删除的数据
			String s = deleteIds.next();
			if (ndlContent.contains(s)) {
				return "";
			}
		}
		return null;
	}

	/**
	 * Writes the new text to BookInfo.xml, then zips it with cover.jpg from the old archive into
	 * name.tmp. The cover must be pulled out before the old archive is deleted. Only when the zip
	 * was built and closed without error is the old archive deleted and the tmp renamed to its
	 * name; otherwise the tmp is dropped and the old archive kept.
	 */
	private void rewriteBookInfo(File bookInfo, File ndlFile, String bookConfig) {
		String dir = ndlFile.getParent();
		String ndlName = ndlFile.getName();
		String coverPath = ndlFile.getParent() + File.separator + "cover.jpg";
		File conf = new File(dir + File.separator + "BookInfo.xml");
		//写配置文件
		write2File(bookConfig, conf);
		//重新生成压缩文件
		String tempPath = dir + File.separator + ndlName + ".tmp";
		File tmp = new File(tempPath);
		ZipOutputStream zos = null;

		File cover = null;
		boolean written = false;
		try {
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmp), bufferSize));

			ZipCompressor.compress(conf, zos);

			if (LegacyZipUtils.extractEntry(ndlFile.getAbsolutePath(),"cover.jpg",coverPath,"GBK")) {
				cover = new File(coverPath);
				ZipCompressor.compress(cover, zos);
			}
			written = true;
		} catch (FileNotFoundException e) {
			Logger.e(e);
		} catch (IOException e) {
			Logger.e(e);
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					// A failed close leaves the archive unreliable, so it counts as not written.
					written = false;
					Logger.e(e);
				}
			}
		}
		//清理临时文件
		conf.delete();
		if (written) {
			ndlFile.delete();
		}
		bookInfo.delete();
		if (cover != null) {
			cover.delete();
		}
		if (written) {
			tmp.renameTo(new File(dir + File.separator + ndlName));
		} else {
			tmp.delete();
		}
	}

	/**
	 * Encodes with the platform default charset; errors are only logged, so the caller carries on.
	 */
	private void write2File(String content, File tempFile){
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tempFile);
			fos.write(content.getBytes());
			fos.flush();
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
