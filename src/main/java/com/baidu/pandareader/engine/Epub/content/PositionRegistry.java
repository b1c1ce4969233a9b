/*
 * Records text ranges as comma-joined "startIndex,startOffset,endIndex,endOffset" strings in
 * insertion order, allowing each start pair at most once. Lookups match on the trailing end pair.
 * The static cache keeps up to 20 registries keyed by string and drops the earliest inserted
 * entry.
 */
package com.baidu.pandareader.engine.Epub.content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PositionRegistry {
   public static final LinkedHashMap<String, PositionRegistry> cache = new BoundedEntryMap();
   public ArrayList<LayoutNode> nodes;
   public ArrayList<LayoutNode> rootNodes;
   public ArrayList<String> keys = new ArrayList<>();
   /**
    * Copy-on-write, so the lookups can iterate while another thread registers a range.
    */
   public List<String> positions = new CopyOnWriteArrayList<>();
   public int count = 0;
   public String prefix = "";
   public String suffix = "";
   public String language;
   public String publisher;
   public String id;
   public String source;

   /**
    * Returns the first key whose end pair matches, or null.
    */
   public String findKey(int endIndex, int endOffset) {
      Iterator<String> iterator = this.positions.iterator();

      while(iterator.hasNext()) {
         String entry = iterator.next();
         if(entry.endsWith("," + endIndex + "," + endOffset)) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Gives the 1-based position of the first key whose end pair matches: the end pair (0,0) gives
    * 0 and no match gives -1. With keys "0,0,5,12" and "5,12,9,3", the end pair (9,3) gives 2.
    */
   public int indexOfKey(int endIndex, int endOffset) {
      int index = -1;
      if(endIndex != endOffset || endIndex != 0) {
         String entry;
         for(Iterator<String> iterator = this.positions.iterator(); iterator.hasNext(); ) {
            entry = iterator.next();
            if(entry.endsWith("," + endIndex + "," + endOffset)) {
               return this.positions.indexOf(entry) + 1;
            }
         }
      } else {
         index = 0;
      }

      return index;
   }

   // Returns null when the start position or the whole key is already registered.
   public String register(int startIndex, int startOffset, int endIndex, int endOffset) {
      // register(0,0,5,12) stores and returns "0,0,5,12"; any later call starting at 0,0 returns
      // null.
      String key = startIndex + "," + startOffset + "," + endIndex + "," + endOffset;

      for(String entry : this.positions) {
         if(entry.startsWith(startIndex + "," + startOffset + ",")) {
            return null;
         }
      }

      if(this.positions.contains(key)) {
         key = null;
      } else {
         this.positions.add(key);
      }

      return key;
   }
}
