// Stand-in for the IDE platform's FileEditorState: only what this project calls.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
  FileEditorState INSTANCE = (otherState, level) -> true;

  boolean canBeMergedWith(FileEditorState otherState, FileEditorStateLevel level);
}
