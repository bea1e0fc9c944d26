// Stand-in for the IDE platform's EditorHighlighter: only what this project calls.
package com.intellij.openapi.editor.highlighter;

public interface EditorHighlighter {
}
