// Stand-in for the IDE platform's Document: only what this project calls.
package com.intellij.openapi.editor;

public interface Document {
  String getText();

  default CharSequence getCharsSequence() {
    return getText();
  }

  default int getTextLength() {
    return getText().length();
  }

  default void setText(CharSequence text) {
  }
}
