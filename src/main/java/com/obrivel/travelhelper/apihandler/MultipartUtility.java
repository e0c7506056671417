package com.obrivel.travelhelper.apihandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Writes a multipart/form-data POST over an HttpURLConnection: text fields and byte-array file
 * parts, then the closing boundary. The caller reads the reply from the connection after
 * {@link #finish()}.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";

    private final String boundary;
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    /**
     * Prepares conn (opened on requestURL) for a multipart POST and opens its request body.
     *
     * @param requestURL the URL conn was opened on
     * @param charset    charset of the text parts, e.g. "UTF-8"
     * @param conn       a connection that has not been connected yet
     */
    public MultipartUtility(String requestURL, String charset, HttpURLConnection conn) throws IOException {
        this.charset = charset;
        this.connection = conn;
        this.boundary = "===" + System.currentTimeMillis() + "===";

        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    /**
     * Adds a text field.
     */
    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value == null ? "" : value).append(LINE_FEED);
        writer.flush();
    }

    /**
     * Adds a file part holding data under fieldName. The content type is guessed from the data
     * (e.g. image/png), else application/octet-stream.
     */
    public void addFilePart(String fieldName, byte[] data) throws IOException {
        String contentType = null;
        InputStream probe = new ByteArrayInputStream(data);
        try {
            contentType = URLConnection.guessContentTypeFromStream(probe);
        } finally {
            probe.close();
        }
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        String fileName = fieldName;
        int slash = contentType.indexOf('/');
        if (contentType.startsWith("image/") && slash >= 0) {
            fileName = fieldName + "." + contentType.substring(slash + 1);
        }

        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(contentType).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.flush();

        outputStream.write(data);
        outputStream.flush();

        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Writes the closing boundary, sends the request and returns the HTTP status code.
     */
    public int finish() throws IOException {
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();
        return connection.getResponseCode();
    }
}
