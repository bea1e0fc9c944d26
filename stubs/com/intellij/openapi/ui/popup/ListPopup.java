// Stand-in for the IDE platform's ListPopup: only what this project calls.
package com.intellij.openapi.ui.popup;

public interface ListPopup extends JBPopup {
}
