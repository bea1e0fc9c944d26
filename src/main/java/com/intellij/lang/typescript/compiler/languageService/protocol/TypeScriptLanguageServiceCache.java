/*
 * Keeps answers to cacheable commands in a concurrent map keyed by the command, so for
 * TypeScriptCommand keys a command with the same name and arguments gets the earlier result back.
 * Entries stay until reset clears them all.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Results of cacheable commands of one TypeScript server, by command, until they are reset.
 */
public class TypeScriptLanguageServiceCache {
  private final @NotNull Project myProject;
  private final Map<JSLanguageServiceCacheableCommand, Object> myResults = new ConcurrentHashMap<>();

  public TypeScriptLanguageServiceCache(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Null means nothing is cached for an equal command.
   */
  public @Nullable Object get(@NotNull JSLanguageServiceCacheableCommand command) {
    return myResults.get(command);
  }

  /**
   * A later put for an equal command replaces the earlier result; a null result cannot be stored,
   * since ConcurrentHashMap rejects null values.
   */
  public void put(@NotNull JSLanguageServiceCacheableCommand command, @NotNull Object result) {
    myResults.put(command, result);
  }

  public void reset() {
    myResults.clear();
  }
}
