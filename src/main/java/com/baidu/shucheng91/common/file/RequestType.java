package com.baidu.shucheng91.common.file;

/**
 * How DataLoader fetches and parses a request: ACT (open API, no sign-in needed), QT (needs a
 * signed-in user) and GENERALIZATION_HTTP (plain HTTP data, not parsed).
 */
public enum RequestType {
    ACT, QT, GENERALIZATION_HTTP
}
