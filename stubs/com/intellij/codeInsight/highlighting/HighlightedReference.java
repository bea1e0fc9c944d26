// Stand-in for the IDE platform's HighlightedReference: only what this project calls.
package com.intellij.codeInsight.highlighting;

public interface HighlightedReference {
}
