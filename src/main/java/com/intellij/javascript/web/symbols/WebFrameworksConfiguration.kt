package com.intellij.javascript.web.symbols

import java.util.function.Function

/**
 * A container that tells how names are written in a framework: for a key (framework, namespace, kind of symbol) the
 * canonical names of a name, and the variants a name may be written in.
 */
interface WebFrameworksConfiguration : WebSymbolsContainer {
  /**
   * Keyed by (framework, namespace, symbol kind); each function maps one name to its canonical
   * names.
   */
  val canonicalNamesProviders: Map<Triple<String, WebSymbolsContainer.Namespace, String>, Function<String, List<String>>>

  val nameVariantsProviders: Map<Triple<String, WebSymbolsContainer.Namespace, String>, Function<String, List<String>>>
}
