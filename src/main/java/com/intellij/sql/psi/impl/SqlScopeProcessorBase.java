package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlScopeProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Set;

/**
 * A scope processor over the data sources of a place: it looks for objects of the given kinds (every kind for none)
 * in the code around the place and in the data sources.
 */
public abstract class SqlScopeProcessorBase implements SqlScopeProcessor {
  /**
   * Null means every kind is processed; an empty set means none is.
   */
  private final @Nullable Set<ObjectKind> myKinds;
  private final @NotNull SqlLanguageDialectEx myDialect;
  private final @NotNull List<? extends DasObject> myDataSources;
  private final @NotNull PsiElement myContext;

  /**
   * The set and the list are stored as passed, not copied, so later changes to them show through
   * isProcessing and getDataSources.
   */
  protected SqlScopeProcessorBase(@Nullable Set<ObjectKind> kinds,
                                  @NotNull SqlLanguageDialectEx dialect,
                                  @NotNull List<? extends DasObject> dataSources,
                                  @NotNull PsiElement context) {
    myKinds = kinds;
    myDialect = dialect;
    myDataSources = dataSources;
    myContext = context;
  }

  @Override
  public boolean isProcessing(@NotNull ObjectKind kind) {
    return myKinds == null || myKinds.contains(kind);
  }

  /** Whether nothing was taken yet. */
  public boolean isResultEmpty() {
    return true;
  }

  @Override
  public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
    return true;
  }

  public @NotNull SqlLanguageDialectEx getDialect() {
    return myDialect;
  }

  /** The data sources whose objects the processor is handed after the code's declarations. */
  public @NotNull List<? extends DasObject> getDataSources() {
    return myDataSources;
  }

  public @NotNull PsiElement getContext() {
    return myContext;
  }
}
