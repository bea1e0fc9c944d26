package com.intellij.database.dialects.h2.introspector;

import com.intellij.database.dialects.base.introspector.BaseIntrospector;
import com.intellij.database.dialects.h2.model.H2Database;
import com.intellij.database.dialects.h2.model.H2Root;
import com.intellij.database.dialects.h2.model.H2Schema;
import com.intellij.database.layoutedQueries.DBTransaction;
import com.intellij.database.model.basic.BasicModSchema;
import org.jetbrains.annotations.NotNull;

/**
 * The schema retriever of an H2 introspector, made outside the introspector's class: Kotlin cannot call the constructor
 * of an inner class as a supertype with an explicit outer instance, Java can.
 */
public abstract class H2SchemaRetrieverBase extends BaseIntrospector<H2Root, H2Database, H2Schema>.AbstractSchemaRetriever<H2Schema> {
  protected H2SchemaRetrieverBase(@NotNull H2Introspector introspector, @NotNull DBTransaction transaction, @NotNull BasicModSchema schema) {
    // The qualified super call makes the given introspector the outer instance of the inner
    // retriever; the cast throws ClassCastException if the schema is not an H2Schema.
    introspector.super(transaction, (H2Schema)schema);
  }
}
