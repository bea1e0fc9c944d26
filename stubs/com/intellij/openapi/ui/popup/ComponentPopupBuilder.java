// Stand-in for the IDE platform's ComponentPopupBuilder: only what this project calls.
package com.intellij.openapi.ui.popup;

public interface ComponentPopupBuilder {
  default ComponentPopupBuilder setRequestFocus(boolean requestFocus) {
    return this;
  }

  default JBPopup createPopup() {
    return new JBPopup() {
    };
  }
}
