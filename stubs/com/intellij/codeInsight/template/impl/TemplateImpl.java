// Stand-in for the IDE platform's TemplateImpl: only what this project calls.
package com.intellij.codeInsight.template.impl;

import org.jetbrains.annotations.NotNull;

public class TemplateImpl {
  private final String myKey;
  private final String myString;
  private final String myGroup;

  public TemplateImpl(@NotNull String key, @NotNull String string, @NotNull String group) {
    myKey = key;
    myString = string;
    myGroup = group;
  }

  public @NotNull String getKey() {
    return myKey;
  }

  public @NotNull String getString() {
    return myString;
  }

  public @NotNull String getGroupName() {
    return myGroup;
  }
}
