package com.intellij.javascript.web.symbols.impl

import com.intellij.javascript.web.symbols.WebSymbolsContainer
import com.intellij.javascript.web.symbols.WebSymbolsRegistry
import java.util.function.Function

/**
 * A registry over the given containers, with the name providers of the framework configurations among them (those of
 * earlier containers win).
 */
class WebSymbolsRegistryImpl(override val containers: List<WebSymbolsContainer>,
                             val nameCheckers: Map<Triple<String, WebSymbolsContainer.Namespace, String>, Function<String, List<String>>>,
                             val nameVariants: Map<Triple<String, WebSymbolsContainer.Namespace, String>, Function<String, List<String>>>,
                             override val framework: String?,
                             val allowResolve: Boolean) : WebSymbolsRegistry
