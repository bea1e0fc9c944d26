// Stand-in for the microservices plug-in's PathVariableSemElementSupport: only what this project calls.
package com.intellij.microservices.url.parameters

import com.intellij.semantic.SemKey

/** The key of the path variables of web frameworks, as semantic elements. */
@JvmField
val PATH_VARIABLE_SEM_KEY: SemKey<PathVariableSem> = SemKey.createKey("PathVariableSem")
