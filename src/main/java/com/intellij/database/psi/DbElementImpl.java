/*
 * Wraps one model object of a data source as an element. Name and children come from the wrapped
 * object and the project from the data source. The parent is looked up again from the object's own
 * model parent on each call.
 */
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The element of a model object of a data source: its parent is the element of the object's parent, up to the data
 * source.
 */
public class DbElementImpl implements DbElement {
  private final DbDataSource myDataSource;
  private final DasObject myDelegate;

  public DbElementImpl(@NotNull DbDataSource dataSource, @NotNull DasObject delegate) {
    myDataSource = dataSource;
    myDelegate = delegate;
  }

  @Override
  public @NotNull String getName() {
    return myDelegate.getName();
  }

  @Override
  public @Nullable Project getProject() {
    return myDataSource.getProject();
  }

  @Override
  public @NotNull DasObject getDelegate() {
    return myDelegate;
  }

  @Override
  public @NotNull DbElement getParent() {
    DasObject parent = myDelegate.getDasParent();
    // An object with no model parent sits directly under the data source, so the data source
    // element itself is the parent.
    return parent == null ? myDataSource : DbImplUtilCore.findElement(myDataSource, parent);
  }

  @Override
  public @NotNull com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getDasChildren(@Nullable ObjectKind kind) {
    return myDelegate.getDasChildren(kind);
  }

  @Override
  public boolean equals(Object o) {
    // Equality means identity of both the data source and the wrapped object, so two wrappers of
    // the same object are equal. hashCode uses the object's identity hash to match this.
    return o instanceof DbElementImpl e && e.myDataSource == myDataSource && e.myDelegate == myDelegate;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myDataSource, System.identityHashCode(myDelegate));
  }
}
