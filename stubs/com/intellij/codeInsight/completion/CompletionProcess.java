// Stand-in for the IDE platform's CompletionProcess: only what this project calls.
package com.intellij.codeInsight.completion;

public interface CompletionProcess {
}
