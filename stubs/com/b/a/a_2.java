/*
 * Stand-in for an outside SDK's one-line application initialiser com.b.a; it only keeps the
 * application.
 */
package com.b.a;

import android.app.Application;

public class a_2 {
    static Application application;

    public static void a(Application app) {
        application = app;
    }
}
