/*
 * Payload of DataLoader messages 2101 and 2102, bundling the result with the tag, extra and
 * callback needed to route it.
 */
package com.baidu.shucheng91.common.file;

public class LoadMessage<O> {
    public RequestType type;
    public O data;
    public int tag;
    public LoadExtra extra;
    public LoadCallback<O> callback;
    /**
     * Set only on failure messages; 0 otherwise.
     */
    public int errorCode;

    public LoadMessage(RequestType type, int tag, O data, LoadExtra extra, LoadCallback<O> callback) {
        this.tag = tag;
        this.data = data;
        this.type = type;
        this.extra = extra;
        this.callback = callback;
    }
}
