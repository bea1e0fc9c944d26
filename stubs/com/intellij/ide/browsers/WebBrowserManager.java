// Stand-in for the IDE platform's WebBrowserManager: only what this project calls.
package com.intellij.ide.browsers;

public class WebBrowserManager {
  private static final WebBrowserManager INSTANCE = new WebBrowserManager();

  public static WebBrowserManager getInstance() {
    return INSTANCE;
  }

  /**
   * No browsers are known here, so both lookups give null.
   */
  public WebBrowser getFirstActiveBrowser() {
    return null;
  }

  public WebBrowser findBrowserById(String id) {
    return null;
  }
}
