// Stand-in for the IDE platform's FileEditor: only what this project calls.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
