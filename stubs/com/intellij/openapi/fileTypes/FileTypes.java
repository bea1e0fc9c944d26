// Stand-in for the IDE platform's FileTypes: only what this project calls.
package com.intellij.openapi.fileTypes;

public interface FileTypes {
  FileType PLAIN_TEXT = () -> "PLAIN_TEXT";
}
