// Stand-in for the IDE platform's ListPopupStep: only what this project calls.
package com.intellij.openapi.ui.popup;

import java.util.List;

public interface ListPopupStep<T> extends PopupStep<T> {
  List<T> getValues();
}
