package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Finds the elements that an import could bring into one place under a name. Providers are made for a place by the
 * factories registered at {@link #EP_NAME}.
 */
public interface JSImportCandidatesProvider {
  /**
   * Read on every call of getCandidatesFromProviders, so each call sees the factories registered
   * at that moment.
   */
  ExtensionPointName<CandidatesFactory> EP_NAME = ExtensionPointName.create("JavaScript.importCandidatesFactory");

  /** Hands the candidates for the name to the processor; false when processing should stop. */
  boolean processCandidates(@NotNull String name, @NotNull JSCandidatesProcessor processor, boolean forCompletion);

  /** The names the provider has candidates for, among those the filter accepts. */
  @NotNull
  Set<String> getNames(@NotNull Predicate<String> keyFilter);

  /** Takes the candidates a provider finds. */
  @FunctionalInterface
  interface JSCandidatesProcessor {
    void processCandidate(@NotNull JSImportCandidate candidate);
  }

  /** Makes the provider for a place; null when it has nothing for it. */
  interface CandidatesFactory {
    @Nullable
    JSImportCandidatesProvider createProvider(@NotNull JSImportPlaceInfo placeInfo);
  }

  /** The candidates that every registered provider finds for the name at the place, in the order found. */
  @NotNull
  static List<JSImportCandidate> getCandidatesFromProviders(@NotNull JSImportPlaceInfo placeInfo, @NotNull String name) {
    List<JSImportCandidate> result = new ArrayList<>();
    for (CandidatesFactory factory : EP_NAME.getExtensionList()) {
      // A factory that has nothing for the place returns null, and is skipped.
      JSImportCandidatesProvider provider = factory.createProvider(placeInfo);
      if (provider != null) {
        // forCompletion is false here. The boolean result is not checked, so every provider runs
        // even when one asks to stop, and the same candidate from two providers is kept twice.
        provider.processCandidates(name, result::add, false);
      }
    }
    // Empty when no factory makes a provider or no provider finds a candidate.
    return result;
  }
}
