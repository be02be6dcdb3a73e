/*
 * Checks that AndroidMultiPartEntity reports write progress. With two string parts written, the
 * listener must hear more than one count. The counts must rise strictly and end at the content
 * length, which also equals the bytes written.
 */
package com.pelnerix.caribecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

public class AndroidMultiPartEntityTest {

    @Test
    public void listenerHearsTheRunningCountUpToTheLength() throws Exception {
        List<Long> heard = new ArrayList<>();
        // heard::add is the progress listener, so every reported count is recorded in order.
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(heard::add);
        entity.addPart("note", new StringBody("Gate closes at 10"));
        entity.addPart("lot", new StringBody("7"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        assertTrue(heard.size() > 1);
        for (int i = 1; i < heard.size(); i++)
            assertTrue(heard.get(i) > heard.get(i - 1));
        assertEquals(entity.getContentLength(), (long) heard.get(heard.size() - 1));
        assertEquals(out.size(), entity.getContentLength());
    }
}
