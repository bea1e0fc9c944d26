package com.intellij.database.psi;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.RawConnectionConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source of the project as the tools see it.
 */
public interface DbDataSource extends DbElement, DasDataSource {
  @Override
  @NotNull
  String getUniqueId();

  /** The database system of what the data source shows. */
  default @NotNull com.intellij.database.Dbms getDbms() {
    com.intellij.database.model.DasObject delegate = getDelegate();
    // Without a delegate the database system is UNKNOWN.
    return delegate == null ? com.intellij.database.Dbms.UNKNOWN : com.intellij.database.util.DbImplUtilCore.getDbms(delegate);
  }

  /** The version of the database server the data source's model was read from; null when not known. */
  default @Nullable com.intellij.database.util.Version getVersion() {
    return com.intellij.database.util.DbImplUtilCore.getDatabaseVersion(this);
  }

  /** How the data source connects to its database; null for one that connects to none. */
  default @Nullable RawConnectionConfig getConnectionConfig() {
    return null;
  }

  @Override
  default @NotNull com.intellij.database.model.ObjectKind getKind() {
    return DasDataSource.super.getKind();
  }

  @Override
  default @Nullable com.intellij.database.model.DasObject getDasParent() {
    return null;
  }

  /** The objects under the data source: those of the data source it shows. */
  @Override
  default @NotNull com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getDasChildren(
    @Nullable com.intellij.database.model.ObjectKind kind) {
    com.intellij.database.model.DasObject delegate = getDelegate();
    // Without a delegate there are no children of any kind.
    return delegate == null ? com.intellij.util.containers.JBIterable.empty() : delegate.getDasChildren(kind);
  }

  /** The model of the data source's objects: names are folded as the dialect of its database system says. */
  default @NotNull com.intellij.database.model.DasModel getModel() {
    // Kept so that the anonymous model calls the data source's methods; inside it, "this" is the
    // model.
    DbDataSource self = this;
    // Every call makes a new model object. The meta model and casing are worked out on each call,
    // not cached.
    return new com.intellij.database.model.DasModel() {
      @Override
      public @NotNull com.intellij.database.model.MetaModel getMetaModel() {
        return com.intellij.database.util.DbImplUtilCore.getMetaModel(self);
      }

      @Override
      public @NotNull com.intellij.database.util.Casing getCasing(@NotNull com.intellij.database.model.ObjectKind kind,
                                                                 @Nullable com.intellij.database.model.DasObject context) {
        return com.intellij.database.util.DbImplUtilCore.getDatabaseDialect(getDbms()).getCasing(kind, context);
      }

      /** The objects right under the data source. */
      @Override
      public @NotNull com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getModelRoots() {
        // A null kind asks for children of every kind.
        return self.getDasChildren(null);
      }
    };
  }
}
