// Stand-in for the IDE platform's FileType: only what this project calls.
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();

  default String getDefaultExtension() {
    return "";
  }

  default String getDescription() {
    return getName();
  }

  default javax.swing.Icon getIcon() {
    return null;
  }

  default String getDisplayName() {
    return getName();
  }

  default boolean isBinary() {
    return false;
  }
}
