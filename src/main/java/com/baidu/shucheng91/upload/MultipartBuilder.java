/*
 * Serializes form fields into one in-memory multipart/form-data body: String values become plain
 * fields and File values become file parts whose bytes are copied in. The whole body, file
 * contents included, is held in a ByteArrayOutputStream before it is returned. getHeaders supplies
 * the matching Content-Type for the request. The boundary literal written by buildMultipartBody,
 * writeBoundary and getHeaders has to stay identical in all three places, or the receiver cannot
 * split the parts.
 */
package com.baidu.shucheng91.upload;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class MultipartBuilder {
	
	 public static byte[] buildMultipartBody(FormPart ... parts) throws IOException {

         byte[] strEntry = null;

         ByteArrayOutputStream baos = new ByteArrayOutputStream();

         //Unique string to use for beginning/ending part
         String boundary = "AxKhTmLbOuNdArY12aX";

         try {
             //Items are broken up into parts by boundaries
             baos.write("\r\n".getBytes("UTF-8"));
        	 
             // Null or empty parts still give a well-formed body: just the leading CRLF and the
             // closing boundary line.
             if(parts != null && parts.length > 0) {
                 for(FormPart part : parts) {

                     if(part == null) {
                         continue;
                     }

                     Object value = part.getValue();
                     // A null part, or one whose value is neither String nor File, is skipped
                     // before any boundary is written, so it leaves no empty section behind.
                     if(!(value instanceof String) && !(value instanceof File)) {
                         continue;
                     }

                     // Part header (first boundary)
                     writeBoundary(baos);

                     if(value instanceof String) {

                         // For name "a" and value "b" this branch emits Content-Disposition:
                         // form-data; name="a", a blank line, b, then CRLF.
                         strEntry = ("Content-Disposition: form-data; name=\"" + part.name + "\"").getBytes("UTF-8");
                         baos.write(strEntry);
                         writeBlankLine(baos);

                         strEntry = ((String) value).getBytes("UTF-8");
                         baos.write(strEntry);
                         strEntry = "\r\n".getBytes("UTF-8");
                         baos.write(strEntry);
                     } else if(value instanceof File ) {
                         //File item header-- Note the mime type
                         File f = (File) part.getValue();

                         // The name and filename attributes are joined by a semicolon with no
                         // space, and the filename is whatever getFileName returns for the part.
                         String headers = "Content-Disposition: form-data; name=\"" + part.name + "\";" +
                                 "filename=\"" + part.getFileName() + "\"";

                         strEntry = headers.getBytes("UTF-8");
                         baos.write(strEntry);
                         strEntry = "\r\n".getBytes("UTF-8");
                         baos.write(strEntry);

                         headers = "Content-Type: application/octet-stream";

                         strEntry = headers.getBytes("UTF-8");
                         baos.write(strEntry);
                         writeBlankLine(baos);

                         // Input is used to read in file data
                         BufferedInputStream bis = null;
                         // Read errors are logged and rethrown, so no body is returned with a
                         // partial file.
                         try {
                             bis = new BufferedInputStream(new FileInputStream(f));

                             // Copies the file in 2 KB reads; a 5000-byte file takes reads of
                             // 2048, 2048 and 904 bytes.
                             byte[] buffer = new byte[2048];
                             int n = 0;

                             // read file and write it into form...
                             while ( (n=bis.read(buffer, 0, buffer.length)) != -1) {
                                 baos.write (buffer, 0, n);
                             }

                         } catch (Exception e) {
                             Logger.e(e);
                             throw new IOException(e);
                         } finally {
                             if (bis != null) {
                                 try {
                                     bis.close();
                                 } catch (Exception e) {
                                     // A failure to close is only logged, so it never discards a
                                     // body whose bytes were already copied.
                                     Logger.logException(e);
                                 }

                             }
                         }

                         //Need a newline at end of file (before next boundary)
                         baos.write("\r\n".getBytes("UTF-8"));
                     }
                 }
             }

             //After the end of all of the parts we need end boundary with an extra
             // hyphens at the end
             baos.write("--".getBytes("UTF-8"));
             baos.write(boundary.getBytes("UTF-8"));
             baos.write("--".getBytes("UTF-8"));
             baos.write("\r\n".getBytes("UTF-8"));

             baos.flush();
             return baos.toByteArray();
         } catch (Exception e) {
             Logger.e(e);
             // The failure is logged here as well and then rethrown, so the caller gets no partial
             // byte array.
             throw e;
         } finally {
             baos.close();
         }

     }
	 
	/**
	 * Returns a new map on each call, so callers may add their own headers without affecting other
	 * requests.
	 */
	public static HashMap<String, Object> getHeaders() {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("Connection", "Keep-Alive");
		headers.put("Content-Type", "multipart/form-data;boundary=AxKhTmLbOuNdArY12aX");
		return headers;
	}
	
	
	/**
	 * Writes the delimiter line, two hyphens plus the boundary and CRLF, that opens each part.
	 */
	private static void writeBoundary(ByteArrayOutputStream baos) throws IOException {
		baos.write("--".getBytes("UTF-8"));
		baos.write("AxKhTmLbOuNdArY12aX".getBytes("UTF-8"));
		baos.write("\r\n".getBytes("UTF-8"));
	}
	
	/**
	 * Two CRLFs end the preceding header line and leave the empty line that separates part headers
	 * from part content.
	 */
	private static void writeBlankLine(ByteArrayOutputStream baos) throws IOException {
		baos.write("\r\n".getBytes("UTF-8"));
		baos.write("\r\n".getBytes("UTF-8"));
	}

}
