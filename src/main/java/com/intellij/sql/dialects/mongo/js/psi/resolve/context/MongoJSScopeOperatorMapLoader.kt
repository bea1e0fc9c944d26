/*
 * Loads the operator map for one scope from a resource file named after that scope in lower case.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve.context

import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSOperator
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.loadOperators

internal class MongoJSScopeOperatorMapLoader(private val scopeName: String) : () -> Map<String, MongoJSOperator> {
  /**
   * For example, scope name "Find" reads operators/find.txt.
   */
  override fun invoke(): Map<String, MongoJSOperator> =
    MongoJSOperator::class.java.loadOperators("operators/${scopeName.lowercase()}.txt")
}
