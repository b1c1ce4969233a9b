/*
 * Body formats for POST requests; HttpSender sends JSON as application/json and any other type as
 * application/xml.
 */
package com.obletec.sdk.httpservice.api;

public enum ContentType {
    APPLICATION_XML,
    APPLICATION_JSON,
}
