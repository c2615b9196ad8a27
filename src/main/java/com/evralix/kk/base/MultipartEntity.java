/*
 * Builds a multipart/form-data body in memory. Each add call appends one part (boundary line,
 * headers, blank line, data, CRLF) to a buffer, and getBody copies the buffer and appends the
 * closing boundary. The boundary is fixed at creation, and getContentType and every part read the
 * same field, so they always agree.
 */
package com.evralix.kk.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data body built part by part: text fields and binary (file) parts.
 */
public class MultipartEntity {

    private static final String CRLF = "\r\n";

    private final String mBoundary = "----KKFormBoundary" + System.currentTimeMillis();
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public void addStringPart(String name, String value) {
        // String.valueOf turns a null value into the text null instead of failing.
        writePart("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
                        + "Content-Type: text/plain; charset=UTF-8" + CRLF,
                String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A file part; the part's name is also its file name. */
    public void addBinaryPart(String name, byte[] data) {
        writePart("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF, data);
    }

    private void writePart(String headers, byte[] data) {
        try {
            // headers already end with CRLF, so the CRLF added here makes the blank line that
            // separates the headers from the data.
            mOut.write(("--" + mBoundary + CRLF + headers + CRLF).getBytes(StandardCharsets.UTF_8));
            mOut.write(data);
            mOut.write(CRLF.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The checked IOException from write is rethrown unchecked so callers need not handle
            // it.
            throw new IllegalStateException(e);
        }
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /** The whole body, closed by the final boundary. */
    public byte[] getBody() {
        // Works on a copy of the buffer, so getBody can be called more than once and parts can
        // still be added afterwards.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] parts = mOut.toByteArray();
        body.write(parts, 0, parts.length);
        byte[] end = ("--" + mBoundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8);
        body.write(end, 0, end.length);
        return body.toByteArray();
    }
}
