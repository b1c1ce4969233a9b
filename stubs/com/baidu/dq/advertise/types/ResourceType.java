package com.baidu.dq.advertise.types;

/**
 * Stand-in for the dq ad SDK's resource kinds (outside code): the type name that
 * Resources.getIdentifier looks a name up under.
 */
public enum ResourceType {
    DRAWABLE("drawable");

    private final String typeName;

    ResourceType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
