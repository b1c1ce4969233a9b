/*
 * Caps the map at 20 registries; once an insertion pushes it past 20, the entry inserted earliest
 * is dropped.
 */
package com.baidu.pandareader.engine.Epub.content;

import java.util.LinkedHashMap;
import java.util.Map;

final class BoundedEntryMap extends LinkedHashMap<String, PositionRegistry> {
   @Override
   protected boolean removeEldestEntry(Map.Entry<String, PositionRegistry> eldest) {
      return this.size() > 20;
   }
}
