/*
 * Stand-in for Netroid (com.duowan.mobile.netroid). r: the listener of a request; every event
 * is a no-op until overridden. Events are delivered on the main thread.
 */
package com.duowan.mobile.netroid;

import org.apache.http.HttpResponse;

public abstract class r<T> {
    /** The request starts. */
    public void a() {
    }

    /** The download is paused. */
    public void b() {
    }

    /** The request is cancelled. */
    public void c() {
    }

    /** The request ends (after success, error or cancel). */
    public void d() {
    }

    /** The request is tried again. */
    public void e() {
    }

    /** A paused download resumes. */
    public void f() {
    }

    /** The request stops without a result. */
    public void g() {
    }

    public void a(s error) {
    }

    /** Download progress, as real Netroid reports it: the total size first, then the bytes done. */
    public void a(long fileSize, long downloadedSize) {
    }

    public void a(T response) {
    }

    /** The response head (status and headers) arrived. */
    public void a(HttpResponse response) {
    }
}
