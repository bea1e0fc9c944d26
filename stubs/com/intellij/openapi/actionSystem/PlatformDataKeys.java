// Stand-in for the IDE platform's PlatformDataKeys: only what this project calls.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.DeleteProvider;

public class PlatformDataKeys {
  public static final DataKey<String> HELP_ID = DataKey.create("helpId");
  public static final DataKey<DeleteProvider> DELETE_ELEMENT_PROVIDER = DataKey.create("deleteElementProvider");
  public static final DataKey<com.intellij.openapi.fileEditor.FileEditor> FILE_EDITOR = DataKey.create("fileEditor");
}
