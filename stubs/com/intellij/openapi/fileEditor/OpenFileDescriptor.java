// Stand-in for the IDE platform's OpenFileDescriptor: only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.editor.Editor;

public class OpenFileDescriptor {
  public static final DataKey<Editor> NAVIGATE_IN_EDITOR = DataKey.create("NAVIGATE_IN_EDITOR");
}
