/*
 * Sends a Volley POST as multipart/form-data built from two insertion-ordered maps, with the given
 * cookie as the only header that getHeaders supplies, and passes the decoded reply text to the
 * listener. Callers add parts through addStringUpload and addFileUpload before queuing the
 * request. When Volley asks for the body, getBody writes the string fields first, then each file
 * read fully into memory, each framed by the boundary, and ends with the closing delimiter. A file
 * that cannot be read fails the request through the error listener instead of sending a body.
 */
package com.cyvetra.trafficmonitoring20.utils.fileupdate;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley POST sent as multipart/form-data: every string upload becomes a form field and every file
 * upload a file part, in the order they were added. The reply body is handed over as text.
 */
public class MultipartRequest extends Request<String> implements MultiPartRequest {
    /**
     * Multipart framing requires CRLF line endings between headers, blank lines and parts.
     */
    private static final String LINE_END = "\r\n";

    private Response.Listener<String> mListener;
    private String cookie;
    private String boundary;
    /**
     * LinkedHashMap keeps the order parts were added. Adding the same name again replaces the
     * value but keeps the name's original position.
     */
    private Map<String, String> stringUploads = new LinkedHashMap<>();
    private Map<String, File> fileUploads = new LinkedHashMap<>();

    public MultipartRequest(String url, String cookie, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.cookie = cookie;
        // Fixed once per request, so the Content-Type header from getBodyContentType and the
        // delimiters written in getBody always carry the same boundary.
        this.boundary = "----MultipartBoundary" + System.currentTimeMillis();
        // Pictures take longer than form posts, and a retry would upload them twice.
        setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
    }

    @Override
    public Map<String, String> getStringUploads() {
        return stringUploads;
    }

    @Override
    public Map<String, File> getFileUploads() {
        return fileUploads;
    }

    @Override
    public void addFileUpload(String param, File file) {
        fileUploads.put(param, file);
    }

    @Override
    public void addStringUpload(String param, String content) {
        stringUploads.put(param, content);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(1);
        headers.put("Cookie", cookie);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Servers split the body on this exact boundary, so it must match the delimiters written
        // in getBody.
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : stringUploads.entrySet()) {
                // Each part is a "--boundary" line, a Content-Disposition line, a Content-Type
                // line, a blank line, the value and a CRLF.
                bos.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
                bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END).getBytes("UTF-8"));
                bos.write(("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
                bos.write(entry.getValue().getBytes("UTF-8"));
                bos.write(LINE_END.getBytes("UTF-8"));
            }
            // Files always follow all string fields, whatever order the two kinds were added in.
            for (Map.Entry<String, File> entry : fileUploads.entrySet()) {
                File file = entry.getValue();
                bos.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
                // The part name is the map key, and filename is the file's own name. For example,
                // key file0 with /sdcard/IMG_1.jpg gives name "file0" and filename "IMG_1.jpg".
                bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                bos.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // A missing file throws FileNotFoundException, an IOException, which the catch
                // below turns into AuthFailureError.
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1 at end of file.
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                in.close();
                bos.write(LINE_END.getBytes("UTF-8"));
            }
            // The trailing "--" marks the end of the whole body, after the last part.
            bos.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // An unreadable picture fails the whole request instead of sending a broken body.
            throw new AuthFailureError("upload body error ---> " + e.toString());
        }
        // The entire body, pictures included, is held in one byte array in memory.
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the response's Content-Type header, with UTF-8 when none is
            // given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley delivers this on the main thread, so the listener can touch views directly.
        mListener.onResponse(response);
    }
}
