/*
 * Empty marker interface that declares no methods for its implementers.
 */
package com.baidu.shucheng91.zone.loder;

public interface AdvanceMarker {
}
