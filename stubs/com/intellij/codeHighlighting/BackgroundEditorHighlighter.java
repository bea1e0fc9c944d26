// Stand-in for the IDE platform's BackgroundEditorHighlighter: only what this project calls.
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
