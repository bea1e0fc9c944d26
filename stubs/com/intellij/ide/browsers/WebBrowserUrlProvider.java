// Stand-in for the IDE platform's WebBrowserUrlProvider: only what this project calls.
package com.intellij.ide.browsers;

import com.intellij.util.Url;

import java.util.Collection;

public abstract class WebBrowserUrlProvider {
  public abstract boolean canHandleElement(OpenInBrowserRequest request);

  public Collection<Url> getUrls(OpenInBrowserRequest request) throws BrowserException {
    return java.util.List.of();
  }

  public static class BrowserException extends Exception {
    public BrowserException(String message) {
      super(message);
    }
  }
}
