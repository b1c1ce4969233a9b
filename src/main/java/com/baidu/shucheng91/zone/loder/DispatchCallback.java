/*
 * Empty interface used as a parameter type by AdvancerManager's dispatch methods.
 */
package com.baidu.shucheng91.zone.loder;

public interface DispatchCallback {
}
