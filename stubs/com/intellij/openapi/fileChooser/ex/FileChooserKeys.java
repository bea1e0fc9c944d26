// Stand-in for the IDE platform's FileChooserKeys: only what this project calls.
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Key;

public interface FileChooserKeys {
  Key<FileType> NEW_FILE_TYPE = Key.create("NewFileType");
  Key<String> NEW_FILE_TEMPLATE_TEXT = Key.create("NewFileTemplateText");
}
