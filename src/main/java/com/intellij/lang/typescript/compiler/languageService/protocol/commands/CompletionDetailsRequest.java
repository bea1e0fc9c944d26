/*
 * Builds a completionEntryDetails request that carries the names of the entries whose details are
 * wanted; the file, line and offset are the inherited location fields, which the caller sets on
 * arguments.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The details of the named completion entries at a place.
 */
public class CompletionDetailsRequest extends TypeScriptCommand<CompletionDetailsRequest.Args> {
  public static class Args extends TypeScriptFileLocationRequestArgs {
    public List<String> entryNames;
  }

  public CompletionDetailsRequest(@NotNull List<String> names) {
    super("completionEntryDetails", new Args());
    // arguments is the Args created in the super call just above, so it is not null here.
    arguments.entryNames = names;
  }
}
