// Stand-in for the IDE platform's FileEditorPolicy: only what this project calls.
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy {
  NONE, HIDE_DEFAULT_EDITOR, PLACE_BEFORE_DEFAULT_EDITOR, PLACE_AFTER_DEFAULT_EDITOR
}
