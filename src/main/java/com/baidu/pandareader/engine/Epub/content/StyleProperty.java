package com.baidu.pandareader.engine.Epub.content;

/**
 * Holds one CSS declaration as a name and value. Equality uses both, which lets CssCache skip or
 * reorder duplicate declarations through list contains and remove.
 */
public class StyleProperty {
	public String name;
	public String value;
	public StyleProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public int hashCode() {
		return name.hashCode()<<16 & value.hashCode();
	}
	
	public boolean equals(final Object arg) {
		return this == arg? true : (arg instanceof StyleProperty) && ((StyleProperty)arg).name.equals(name) && ((StyleProperty)arg).value.equals(value);    
	}

}
