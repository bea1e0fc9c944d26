package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stub of a JSDoc comment: the tags the indexes and the type evaluation read without parsing the comment.
 */
public interface JSDocCommentStub extends JSStubElement<JSDocComment> {
  boolean hasInterfaceTag();

  boolean hasConstructsTag();

  @NotNull
  JSContext getJSContext();

  @NotNull
  JSDocComment.BrowserFamily getBrowserFamily();

  /**
   * In declaration order. JSGenericsIndex reads only the first of each pair.
   */
  @NotNull
  List<Pair<@NotNull String, @Nullable String>> getGenericParameters();

  boolean isClassExplicitly();

  boolean hasConstTag();

  /**
   * Null when the comment gives no alias.
   */
  @Nullable
  String getAlias();
}
