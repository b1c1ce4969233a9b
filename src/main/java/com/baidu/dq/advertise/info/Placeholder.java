/*
 * An empty package-private class with no fields or methods.
 */
package com.baidu.dq.advertise.info;

class Placeholder {

}
