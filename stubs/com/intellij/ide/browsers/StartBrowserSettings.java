// Stand-in for the IDE platform's StartBrowserSettings: only what this project calls.
package com.intellij.ide.browsers;

public class StartBrowserSettings {
  private boolean mySelected;
  private String myUrl;
  private WebBrowser myBrowser;
  private boolean myStartJavaScriptDebugger;

  public void setSelected(boolean selected) {
    mySelected = selected;
  }

  public void setUrl(String url) {
    myUrl = url;
  }

  public void setBrowser(WebBrowser browser) {
    myBrowser = browser;
  }

  public void setStartJavaScriptDebugger(boolean start) {
    myStartJavaScriptDebugger = start;
  }
}
