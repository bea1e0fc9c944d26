// Stand-in for the IDE platform's CheckBoxListListener: only what this project calls.
package com.intellij.ui;

public interface CheckBoxListListener {
  void checkBoxSelectionChanged(int index, boolean value);
}
