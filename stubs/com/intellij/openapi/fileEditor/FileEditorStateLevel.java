// Stand-in for the IDE platform's FileEditorStateLevel: only what this project calls.
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel {
  FULL, UNDO, NAVIGATION
}
