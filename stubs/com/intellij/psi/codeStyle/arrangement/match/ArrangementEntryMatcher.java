// Stand-in for the IDE platform's ArrangementEntryMatcher: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.match;

public interface ArrangementEntryMatcher {
}
