package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

/**
 * The answer to a completion request: its body is the list of entries.
 */
public class TypeScriptCompletionResponse {
  /**
   * Filled by Gson; it stays null when the answer has no body, so callers must check before
   * iterating.
   */
  public CompletionEntryDetail[] body;

  /**
   * One completion entry: its name, kind and, once details are asked for, how it is shown.
   */
  public static class CompletionEntryDetail {
    public String name;
    public String kind;
    public String kindModifiers;
    public String sortText;
  }
}
