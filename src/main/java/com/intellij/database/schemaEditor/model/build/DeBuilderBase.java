/*
 * Lets fluent builders return this typed as their own subclass.
 */
package com.intellij.database.schemaEditor.model.build;

public class DeBuilderBase<Self extends DeBuilderBase<?>> {

  @SuppressWarnings("unchecked")
  protected Self self() {
    return (Self)this;
  }
}
