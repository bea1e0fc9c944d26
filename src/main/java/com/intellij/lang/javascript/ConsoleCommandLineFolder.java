/*
 * Collects placeholder strings and folds a process's command line in a console into their
 * space-joined text. Texts can be added at construction or later, and they keep their order. The
 * fold runs at most once per instance, guarded by myDone.
 */
package com.intellij.lang.javascript;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConsoleCommandLineFolder {
  private final List<String> myPlaceholderTexts;
  /**
   * Set on the first fold call. Every later call returns at once, even for a different console or
   * process.
   */
  private boolean myDone = false;

  public ConsoleCommandLineFolder(String @NotNull ... placeholderTexts) {
    myPlaceholderTexts = new ArrayList<>();
    Collections.addAll(myPlaceholderTexts, placeholderTexts);
  }

  public void addPlaceholderText(@NotNull String placeholderText) {
    myPlaceholderTexts.add(placeholderText);
  }

  public void addPlaceholderTexts(String @NotNull ... placeholderTexts) {
    addPlaceholderTexts(Arrays.asList(placeholderTexts));
  }

  public void addPlaceholderTexts(@NotNull List<String> placeholderTexts) {
    myPlaceholderTexts.addAll(placeholderTexts);
  }

  public void addLastParameterFrom(@NotNull GeneralCommandLine commandLine) {
    String last = commandLine.getParametersList().getLast();
    // A command line with no parameters adds nothing.
    if (last != null) {
      myPlaceholderTexts.add(last);
    }
  }

  public void foldCommandLine(@NotNull ConsoleView consoleView, @NotNull ProcessHandler processHandler) {
    if (myDone) return;
    myDone = true;
    // Texts are joined in insertion order, so ["node", "app.js"] becomes "node app.js"; with no
    // texts the placeholder is an empty string.
    String placeholderCommandLineText = StringUtil.join(myPlaceholderTexts, " ");
    JsbtUtil.foldCommandLine(consoleView, processHandler, placeholderCommandLineText);
  }
}
