// Stand-in for the IDE platform's HighlightInfo: only what this project calls; it keeps the fixes registered on it.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.intention.IntentionAction;

import java.util.ArrayList;
import java.util.List;

public class HighlightInfo {
  private final String myDescription;
  private final List<IntentionAction> myFixes = new ArrayList<>();

  public HighlightInfo(String description) {
    myDescription = description;
  }

  public String getDescription() {
    return myDescription;
  }

  public List<IntentionAction> getFixes() {
    return myFixes;
  }
}
