package com.intellij.database.script;

import com.intellij.database.script.translator.TranslateException;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A script as a console runs it: its statements in order, each with its tree node, its range and its text, over a tree
 * of nodes of type E.
 */
public interface ScriptModel<E> extends com.intellij.openapi.Disposable {
  /** A model holds nothing to free unless it says otherwise. */
  @Override
  default void dispose() {
  }

  /**
   * The statements in the order the console runs them, each one once.
   */
  @NotNull JBIterable<? extends StatementIt<E>> statements();

  /**
   * The language the statements are parsed in.
   */
  @NotNull Language getLanguage();

  /** The part of the file the script was taken from (a selection); null for the whole file. */
  @Nullable TextRange getTextRange();

  /** The values given to the parameters of the statements. */
  interface PStorage {
    /** A storage of no values yet. */
    static @NotNull PStorage newStorage() {
      // Has no members, so a fresh instance holds no values.
      return new PStorage() { };
    }
  }

  /** One statement of the script. */
  interface StatementIt<E> {
    /** The range of the statement in the script's text. */
    @NotNull TextRange range();

    /** Where the script's text starts in the document it came from. */
    long rangeOffset();

    /**
     * Walks the tree that object() belongs to.
     */
    @NotNull SyntaxTraverser.Api<E> api();

    /**
     * The statement's node in that tree.
     */
    E object();

    /** The statement's text as written. */
    @NotNull String text();

    /** The statement's text as the database runs it, its parameters filled from the storage; skip tells the parameters left as they are. */
    @NotNull String text(@NotNull PStorage storage, @NotNull Condition<Object> skip) throws TranslateException;
  }
}
