/*
 * Parses an EPUB's CSS files into maps from selector to an ordered list of properties, held in a
 * static cache keyed by resolved file path. loadStyles resolves each file name against a base
 * directory, extracts a missing file from the archive, parses it with CSSOMParser, and has addRule
 * fill the map stored under currentPath. When several files are given, their maps are also merged
 * under a key that joins the paths with "|". currentPath is left on the last result, so
 * getProperties and getCurrentStyles read whatever was loaded most recently. All of this state is
 * static and shared by every caller.
 */
package com.baidu.pandareader.engine.Epub.content;

import com.baidu.zip.LegacyZipUtils;
import com.baidu.pandareader.engine.util.EngineUtils;
import com.steadystate.css.parser.CSSOMParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;

public class CssCache {
	/**
	 * The outer key is a resolved file path or a merged key such as "/x/a.css|/x/b.css|". The
	 * inner map goes from selector to properties in declaration order, with no equal name/value
	 * pair listed twice.
	 */
	public static HashMap<String, HashMap<String, ArrayList<StyleProperty>>> cache = new HashMap<String, HashMap<String, ArrayList<StyleProperty>>>();
	public static String baseDir = "";
	private static String[] borderStyles = {"none", "hidden", "dotted", "dashed", "solid", "double", "groove", "ridge", "inset", "outset", "inherit"};
	private static CssCache instance = null;
	/**
	 * parseStyles must set this before any addRule call, because addRule writes into
	 * cache.get(currentPath).
	 */
	public static String currentPath;
	private CssCache(){}
	
	public static CssCache getInstance(){
		if(instance == null){
			instance = new CssCache();
		}
		
		return instance;
	}
	/**
	 * 加载所有的css
	 * @param fileList css文件的文件名
	 */
	public HashMap<String, ArrayList<StyleProperty>> loadStyles(String baseDir,ArrayList<String> fileList){
		return parseStyles(baseDir,fileList);
	}
	
	public ArrayList<StyleProperty> getProperties(String key){
		// Returns null when nothing is cached for the current path or the key is null, and also
		// when the selector is absent.
		return cache.get(currentPath) != null && key != null ? cache.get(currentPath).get(key) : null;
	}
	
	private HashMap<String, ArrayList<StyleProperty>> parseStyles(String baseDir, ArrayList<String> fileList){
		for(String f : fileList){
			// The path is resolved before ".." is stripped, so the cache key uses the full path
			// while f becomes the archive entry name; for example "../css/a.css" becomes
			// "/css/a.css".
			String path = EngineUtils.resolvePath(baseDir, f);
		
			if(f.contains("..")){	
				f = f.substring(f.lastIndexOf("..") + 2, f.length());
			}
			
			currentPath = path;

			// An already cached file is not parsed again; later files in the list still are.
			if(path != null && cache.containsKey(currentPath)){
				continue;
			}

			// A null resolved path stops the whole load and returns null, so later files and the
			// merge are skipped.
			if(currentPath == null){
				return null;
			}
			
			// The map must exist before parsing, because addRule writes into
			// cache.get(currentPath). On a parse error it is removed again.
			if(currentPath != null && !cache.containsKey(currentPath)){
				cache.put(path, new HashMap<String, ArrayList<StyleProperty>>());
			}

			File file = new File(currentPath);
			
			if(!file.exists()){
				file.getParentFile().mkdirs();
				// The entry is extracted to currentPath, with its name read as GBK, so the parser
				// below can open it as a local file.
				LegacyZipUtils.extractEntry(this.baseDir,f,currentPath,"GBK");
			}			
			
			org.w3c.dom.css.CSSStyleSheet ss = null;
			CSSOMParser parser = new CSSOMParser();
	        try {
				ss = parser.parseStyleSheet(new InputSource("file://"+currentPath), null, null);// 解析CSS文件
			} catch (IOException e) {
				System.out.println("解析css文件异常:" + e);
				cache.remove(currentPath);
				continue;
			}
			if(ss != null){
		        org.w3c.dom.css.CSSRuleList rules = ss.getCssRules(); 
		        for(int i = 0; i < rules.getLength(); i++){ 
		            org.w3c.dom.css.CSSRule rule = rules.item(i);            

		            
		            if(rule instanceof org.w3c.dom.css.CSSStyleRule){                    
		                CSSStyleRule styleRule = ((org.w3c.dom.css.CSSStyleRule)rule);
		                String selector = styleRule.getSelectorText();
		            	// A selector such as "h1, p.note" is split, and "h1" and "p.note" each
		            	// receive the full set of this rule's properties.
		            	if(selector != null && selector.contains(",")){
		            		String[] selectors	= selector.split(",");
		            		for(String sel : selectors){
		            			addRule(styleRule,sel.trim());
		            		}
		            	}else{
		            		if(selector != null){
		            			addRule(styleRule,selector.trim());
		            		}
		            	}
		            }else if(rule instanceof org.w3c.dom.css.CSSImportRule){   
		                org.w3c.dom.css.CSSImportRule styleRule = ((org.w3c.dom.css.CSSImportRule)rule);
		                System.out.println(styleRule.getHref());
		            }
		        }		
			}
		}
		
		// With several files, their rules are merged in list order under one key, so every file's
		// rules are found and a later file's value is applied after an earlier one's.
		if(fileList.size() > 1){
			String key = "";
			HashMap<String, ArrayList<StyleProperty>> merged = new HashMap<String, ArrayList<StyleProperty>>();
			for(String f : fileList){
				String path = EngineUtils.resolvePath(baseDir, f);
				// For example, files resolving to /x/a.css and /x/b.css give the key
				// "/x/a.css|/x/b.css|", so a different order or set of files gets its own entry.
				key += path + "|";
				HashMap<String, ArrayList<StyleProperty>> styles = cache.get(path);
				if(styles == null){
					continue;
				}
				for(Map.Entry<String, ArrayList<StyleProperty>> entry : styles.entrySet()){
					ArrayList<StyleProperty> clsq = merged.get(entry.getKey());
					if(clsq == null){
						clsq = new ArrayList<StyleProperty>();
						merged.put(entry.getKey(), clsq);
					}
					for(StyleProperty prop : entry.getValue()){
						// Equality compares both name and value. If both files declare color:red,
						// the entry moves to the second file's position, while color:red and
						// color:blue both stay in the list.
						clsq.remove(prop);
						clsq.add(prop);
					}
				}
			}
			cache.put(key, merged);
			currentPath = key;
		}
		// With one file, this returns that file's map, or null if parsing it failed and its entry
		// was removed.
		return cache.get(currentPath);
	}
	
	public HashMap<String, ArrayList<StyleProperty>> getCurrentStyles(){
		return cache.get(currentPath);
	}
	
	/**
	 * A selector seen again in a later rule keeps its list, and only properties not already in it
	 * are appended.
	 */
	private void addRule(CSSStyleRule styleRule, String selector){
        ArrayList<StyleProperty> clsq;
        
        if(!cache.get(currentPath).containsKey(selector)){
        	clsq = new ArrayList<StyleProperty>();
        	cache.get(currentPath).put(selector, clsq);
        }else{
        	clsq = cache.get(currentPath).get(selector);
        }

		CSSStyleDeclaration style = styleRule.getStyle();
		int len = style.getLength();
    	for(int i = 0; i < len; i++){
    		StyleProperty blt = new StyleProperty(style.item(i),style.getPropertyValue(style.item(i)));
    		if(!clsq.contains(blt)){
    			clsq.add(blt);
    		}
    	}
	}
	
	/**
	 * The match is exact and case-sensitive, so "Solid" or null returns false.
	 */
	public boolean isBorderStyle(String style){
		boolean ret = false;
		for(String bdSt : borderStyles){
			if(bdSt.equals(style)){
				ret = true;
				break;
			}
		}
		
		return ret;
	}
}
