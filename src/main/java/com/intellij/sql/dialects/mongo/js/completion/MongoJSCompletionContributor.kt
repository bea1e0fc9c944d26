package com.intellij.sql.dialects.mongo.js.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.util.ProcessingContext

/** Completes Mongo shell code: names by their place, literals as names, and SQL keywords where a statement begins. */
class MongoJSCompletionContributor : CompletionContributor() {
  override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    // One context is shared by the three providers, which run in this order and all add to the
    // same result.
    val context = ProcessingContext()
    MongoJSReferenceCompletionProvider.addCompletionVariants(parameters, context, result)
    MongoJSLiteralCompletionProvider.addCompletionVariants(parameters, context, result)
    MongoJSSqlKeywordCompletionProvider.addCompletionVariants(parameters, context, result)
  }
}
