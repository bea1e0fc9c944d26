// Stand-in for the IDE platform's SyntaxHighlighterBase: only what this project calls.
package com.intellij.openapi.fileTypes;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
}
