/*
 * Holds one form field's name and value; MultipartBuilder writes a part only when the value is a
 * String or a File.
 */
package com.baidu.shucheng91.upload;

public class FormPart {
    
    String name;
    private Object value;
    private String charset = "UTF-8";
    private String fileName;
    
    public FormPart(String name, Object value) {
        super();
        this.name = name;
        this.value = value;
    }
    
    public String getFileName() {
    	return this.fileName;
    }
    
    public Object getValue() {
        return value;
    }

}
