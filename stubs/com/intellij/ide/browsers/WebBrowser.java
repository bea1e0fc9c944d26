// Stand-in for the IDE platform's WebBrowser: only what this project calls.
package com.intellij.ide.browsers;

public interface WebBrowser {
  String getId();
}
