// Stand-in for the IDE platform's EmptyResolveMessageProvider: only what this project calls.
package com.intellij.codeInsight.daemon;

public interface EmptyResolveMessageProvider {
  String getUnresolvedMessagePattern();
}
