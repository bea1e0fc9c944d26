// Stand-in for the IDE platform's HttpRequests: plain URL connections, only what this project calls.
package com.intellij.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

public final class HttpRequests {
  public interface ConnectionTuner {
    void tune(URLConnection connection) throws IOException;
  }

  public interface Request {
    URLConnection getConnection() throws IOException;

    InputStream getInputStream() throws IOException;

    default java.io.BufferedReader getReader() throws IOException {
      return new java.io.BufferedReader(new java.io.InputStreamReader(getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
    }
  }

  public interface RequestProcessor<T> {
    T process(Request request) throws IOException;
  }

  public static class HttpStatusException extends IOException {
    private final int myStatusCode;
    private final String myUrl;

    public HttpStatusException(String message, int statusCode, String url) {
      super(message);
      myStatusCode = statusCode;
      myUrl = url;
    }

    public int getStatusCode() {
      return myStatusCode;
    }

    public String getUrl() {
      return myUrl;
    }
  }

  public static RequestBuilder request(String url) {
    return new RequestBuilder(url, "GET", null);
  }

  public static RequestBuilder head(String url) {
    return new RequestBuilder(url, "HEAD", null);
  }

  public static RequestBuilder requestWithRange(String url, String bytesRange) {
    return new RequestBuilder(url, "GET", bytesRange);
  }

  public static final class RequestBuilder {
    private final String myUrl;
    private final String myMethod;
    private final String myRange;
    private ConnectionTuner myTuner;
    private String myAccept;
    private boolean myThrowStatusCodeException = true;

    private RequestBuilder(String url, String method, String range) {
      myUrl = url;
      myMethod = method;
      myRange = range;
    }

    /**
     * Leaves the User-Agent as the JDK sets it, unlike the platform, which sends the product's
     * name.
     */
    public RequestBuilder productNameAsUserAgent() {
      return this;
    }

    public RequestBuilder tuner(ConnectionTuner tuner) {
      myTuner = tuner;
      return this;
    }

    public RequestBuilder accept(String mimeType) {
      myAccept = mimeType;
      return this;
    }

    public RequestBuilder throwStatusCodeException(boolean shouldThrow) {
      myThrowStatusCodeException = shouldThrow;
      return this;
    }

    /**
     * The indicator is ignored here, so no progress is shown and a cancel does not stop the read,
     * unlike the platform.
     */
    public byte[] readBytes(com.intellij.openapi.progress.ProgressIndicator indicator) throws IOException {
      return connect(request -> {
        try (InputStream in = request.getInputStream()) {
          return in.readAllBytes();
        }
      });
    }

    public <T> T connect(RequestProcessor<T> processor) throws IOException {
      URLConnection connection = URI.create(myUrl).toURL().openConnection();
      if (connection instanceof HttpURLConnection http) http.setRequestMethod(myMethod);
      if (myAccept != null) connection.setRequestProperty("Accept", myAccept);
      if (myRange != null) connection.setRequestProperty("Range", "bytes=" + myRange);
      if (myTuner != null) myTuner.tune(connection);
      try {
        if (connection instanceof HttpURLConnection http && myThrowStatusCodeException) {
          int code = http.getResponseCode();
          if (code >= 400) throw new HttpStatusException("Request failed with status code " + code, code, myUrl);
        }
        return processor.process(new Request() {
          @Override
          public URLConnection getConnection() {
            return connection;
          }

          @Override
          public InputStream getInputStream() throws IOException {
            return connection.getInputStream();
          }
        });
      }
      finally {
        if (connection instanceof HttpURLConnection http) http.disconnect();
      }
    }
  }
}
