package com.intellij.database.autoconfig;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the data sources a project describes (in property files, server descriptors, ...) and hands each one to a
 * builder: the values of one data source are set, then {@link Builder#commit()} ends it.
 */
public abstract class DataSourceDetector {
  /**
   * Reports each data source found to the builder; values set since the last commit belong to the
   * data source being built.
   */
  public abstract void collectDataSources(@NotNull Project project, @NotNull Builder builder);

  public interface Builder {
    /**
     * Each setter returns a builder, so the values of one data source can be chained up to commit.
     */
    @NotNull Builder withName(@Nullable String name);

    @NotNull Builder withDriverClass(@Nullable String driverClass);

    @NotNull Builder withUrl(@Nullable String url);

    @NotNull Builder withUser(@Nullable String user);

    @NotNull Builder withPassword(@Nullable String password);

    @NotNull Builder withComment(@Nullable String comment);

    @NotNull Builder withOrigin(@Nullable PsiElement origin);

    /** Ends the data source being built; the next values start a new one. */
    @NotNull Builder commit();
  }
}
