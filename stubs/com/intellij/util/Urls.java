// Stand-in for the IDE platform's Urls: only what this project calls.
package com.intellij.util;

public final class Urls {
  private Urls() {
  }

  /** The URL of the text, or null when it is none. */
  public static Url parseFromIdea(String url) {
    try {
      java.net.URI.create(url);
      return new EncodedUrl(url);
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  /** A URL from its already encoded text. */
  public static Url newFromEncoded(String url) {
    return new EncodedUrl(url);
  }

  private record EncodedUrl(String text) implements Url {
    @Override
    public String getPath() {
      java.net.URI uri = java.net.URI.create(text);
      return uri.getRawPath();
    }

    @Override
    public String toExternalForm() {
      return text;
    }

    @Override
    public String toString() {
      return text;
    }
  }
}
