/*
 * Stand-in for the MMS provider contract class com.mms.provider.Telephony (outside code): only the
 * members the SMS senders read, pointing at the platform's SMS provider.
 */
package com.mms.provider;

import android.net.Uri;

public final class Telephony {
    private Telephony() {
    }

    public static final class Sms {
        public static final Uri CONTENT_URI = android.provider.Telephony.Sms.CONTENT_URI;

        private Sms() {
        }
    }

    public static final class Conversation {
        public static final Uri sAllThreadsUri =
                android.provider.Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();

        private Conversation() {
        }
    }
}
