// Stand-in for the IDE platform's HighlightInfoHolder: only what this project calls.
package com.intellij.codeInsight.daemon.impl.analysis;

public class HighlightInfoHolder {
}
