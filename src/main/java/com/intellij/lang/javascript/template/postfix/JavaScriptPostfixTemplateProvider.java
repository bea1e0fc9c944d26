/*
 * Gives the platform the postfix templates for JavaScript code, which here is a single
 * JSUndefPostfixTemplate. It also says that a template key is typed right after a dot.
 */
package com.intellij.lang.javascript.template.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The postfix templates of JavaScript code.
 */
public class JavaScriptPostfixTemplateProvider implements PostfixTemplateProvider {
  /**
   * Built once per provider, so getTemplates returns the same immutable set on every call.
   */
  private final Set<PostfixTemplate> myTemplates = Set.of(new JSUndefPostfixTemplate());

  @Override
  public @NotNull Set<PostfixTemplate> getTemplates() {
    return myTemplates;
  }

  /** A template's key follows a dot. */
  @Override
  public boolean isTerminalSymbol(char currentChar) {
    return currentChar == '.';
  }
}
