// Stand-in for the IDE platform's TextComponentAccessor: only what this project calls.
package com.intellij.openapi.ui;

import com.intellij.ui.TextFieldWithHistory;

public interface TextComponentAccessor<T> {
  TextComponentAccessor<TextFieldWithHistory> TEXT_FIELD_WITH_HISTORY_WHOLE_TEXT = new TextComponentAccessor<>() {};
}
