package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiComment;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JSDoc comment, /** ... *&#47;, with the tags that tell what the code after it declares.
 */
public interface JSDocComment extends PsiComment, JSElement {
  /**
   * The browsers a declaration of a predefined library is for (the @browser tag); ANY when the comment names none.
   */
  enum BrowserFamily {
    ANY, IE, GECKO, WEBKIT, OPERA
  }

  /**
   * The @template parameters in order: the name and the constraint ({Constraint} before the names), if any.
   */
  @NotNull
  List<Pair<@NotNull String, @Nullable String>> getGenericParameters();

  /**
   * The class the comment declares by name (@class Name, @constructor Name, @interface Name); null when it names
   * none.
   */
  @Nullable
  String findNameOfClassAppliedTo();

  /**
   * The @typedef declarations in order: the name and the type text, if any.
   */
  @NotNull
  List<Pair<@NotNull String, @Nullable String>> getTypedefs();

  boolean hasInterfaceTag();

  boolean hasConstructsTag();

  boolean hasNamespaceTag();

  boolean hasAbstractTag();

  boolean hasConstTag();

  boolean hasDeprecatedTag();

  /**
   * Whether the comment marks the function after it as a class (@class, @constructor).
   */
  boolean isClassExplicitly();

  /**
   * STATIC for @static, INSTANCE for @instance, else UNKNOWN.
   */
  @NotNull
  JSContext getJSContext();

  @NotNull
  BrowserFamily getBrowserFamily();

  /**
   * The name the comment gives explicitly: the @name value, or "module:" and the @module value.
   */
  @Nullable
  String getExplicitName();

  @Nullable
  String getAlias();
}
