/*
 * Passes Enter-key handling in SQL files to a per-dialect SqlEnterHandlerImpl, but only while the
 * close-blocks-on-Enter option is enabled. The pre- and post-processing hooks each look up the
 * handler on their own through getHandlerIfNeeded. That method checks the option, resolves the
 * file's SQL dialect and fetches a cached handler keyed by dialect ID. Whenever no handler
 * applies, Continue is returned so that other Enter delegates still run.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter;
import com.intellij.database.util.DbSqlUtilCore;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.util.containers.ConcurrentFactoryMap;

import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlEnterHandlerDelegate extends EnterHandlerDelegateAdapter {
  /**
   * Filled lazily: the first lookup of a dialect ID calls createHandler, and later lookups reuse
   * that instance for every file of the dialect.
   */
  private static final @NotNull ConcurrentMap<String, EnterHandlerDelegate> ourDelegates = ConcurrentFactoryMap.createMap(id -> createHandler(id));

  @Override
  public Result preprocessEnter(@NotNull PsiFile file,
                                @NotNull Editor editor,
                                @NotNull Ref<Integer> caretOffset,
                                @NotNull Ref<Integer> caretAdvance,
                                @NotNull DataContext dataContext,
                                EditorActionHandler originalHandler) {
    EnterHandlerDelegate handler = getHandlerIfNeeded(file);
    if (handler == null) {
      return Result.Continue;
    }

    return handler.preprocessEnter(file, editor, caretOffset, caretAdvance, dataContext, originalHandler);
  }

  @Override
  public Result postProcessEnter(@NotNull PsiFile file, @NotNull Editor editor, @NotNull DataContext dataContext) {
    EnterHandlerDelegate handler = getHandlerIfNeeded(file);
    if (handler == null) {
      return Result.Continue;
    }

    return handler.postProcessEnter(file, editor, dataContext);
  }

  @Nullable
  private static EnterHandlerDelegate getHandlerIfNeeded(@NotNull PsiFile file) {
    SqlEditorOptions instance = SqlEditorOptions.getInstance();
    // The option is read on every Enter press, so toggling it takes effect without rebuilding
    // cached handlers.
    if (!instance.isCloseBlocksOnEnter()) {
      return null;
    }

    SqlLanguageDialect dialect = DbSqlUtilCore.getSqlDialect(file);
    return dialect != null ? ourDelegates.get(dialect.getID()) : null;
  }

  private static EnterHandlerDelegate createHandler(String id) {
    Language dialect = Language.findLanguageByID(id);
    // Dialects that are not SqlLanguageDialectEx, or that return no processors, get a null
    // handler, and their Enter presses pass through unchanged.
    SqlCloseBlockProcessor[] processors = dialect instanceof SqlLanguageDialectEx ? ((SqlLanguageDialectEx)dialect).getEnterHandlerBlockProcessors() : null;
    return processors != null ? new SqlEnterHandlerImpl(processors) : null;
  }
}
