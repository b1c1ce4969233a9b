package com.baidu.netprotocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** An action reply (share, pushed app action) read from the binary protocol as DataLoader hands it over. */
public class NdActionDataTest {

    private static void str(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes("UTF-8");
        out.writeInt(b.length);
        out.write(b);
    }

    /** The action record; a newer server's extra trailing field is passed by recordEnd. */
    private static byte[] record(boolean extraField) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        str(out, "act7");
        str(out, "app9");
        out.writeInt(300);
        str(out, "分享成功");
        out.writeInt(2);
        out.writeLong(5000000000L);
        str(out, "5000000000");
        out.writeInt(1);           // one form entity
        out.writeInt(3);           // its record: 3 bytes nobody reads
        out.write(new byte[]{1, 2, 3});
        str(out, null);
        if (extraField) {
            out.writeInt(42);
        }
        return bytes.toByteArray();
    }

    @Test
    public void successReadsTheRecordAndTheToasts() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(BaseNdData.RESULT_SUCCSSED);
        out.writeInt(1);
        byte[] rec = record(true);
        out.writeInt(rec.length);
        out.write(rec);
        out.writeInt(2);
        str(out, "first");
        str(out, "second");

        NdActionData data = new NdActionData(bytes.toByteArray());
        assertEquals(BaseNdData.RESULT_SUCCSSED, data.resultState);
        assertEquals("act7", data.actionId);
        assertEquals("app9", data.applicationId);
        assertEquals(300, data.nextUpdateTimeSpan);
        assertEquals("分享成功", data.message);
        assertTrue(data.isActionNewStatus);
        assertEquals(5000000000L, data.actionNewCount);
        assertEquals("5000000000", data.actionNewCountString);
        assertNull(data.errorMessage);
        assertArrayEquals(new String[]{"first", "second"}, data.formInfo.toastList.toArray());
    }

    @Test
    public void failureKeepsTheServersMessageAndNoRecord() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(BaseNdData.RESULT_COMMONERROR);
        str(out, "busy");

        NdActionData data = new NdActionData(bytes.toByteArray());
        assertEquals(BaseNdData.RESULT_COMMONERROR, data.resultState);
        assertEquals("busy", data.errMsg);
        assertNull(data.actionId);
        assertFalse(data.isActionNewStatus);
        assertNull(data.formInfo);
    }

    @Test
    public void zeroLengthBodyKeepsDefaultsAndCutRecordFails() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(BaseNdData.RESULT_SUCCSSED);
        out.writeInt(0);
        NdActionData empty = new NdActionData(bytes.toByteArray());
        assertEquals(BaseNdData.RESULT_SUCCSSED, empty.resultState);
        assertNull(empty.message);
        assertNull(empty.formInfo);

        // A record whose length runs past the data is a broken reply: DataLoader turns the
        // exception into its parse failure (-108).
        byte[] rec = record(false);
        bytes.reset();
        out.writeInt(BaseNdData.RESULT_SUCCSSED);
        out.writeInt(1);
        out.writeInt(rec.length);
        out.write(rec, 0, rec.length - 4);
        try {
            new NdActionData(bytes.toByteArray());
            fail("a cut record must not parse");
        } catch (IllegalStateException expected) {
        }
    }
}
