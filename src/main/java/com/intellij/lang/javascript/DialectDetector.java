package com.intellij.lang.javascript;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Tells the JavaScript dialect of an element.
 */
public final class DialectDetector {
  /** The file types of JavaScript code. */
  public static final com.intellij.openapi.fileTypes.FileType[] JAVASCRIPT_FILE_TYPES_ARRAY = {JavaScriptFileType.INSTANCE};
  /**
   * An immutable set of the same types. Set.of throws on a duplicate or null entry, so the array
   * must hold distinct, non-null types.
   */
  public static final java.util.Set<com.intellij.openapi.fileTypes.FileType> JAVASCRIPT_FILE_TYPES = java.util.Set.of(JAVASCRIPT_FILE_TYPES_ARRAY);

  private DialectDetector() {
  }

  /**
   * The dialect of a JavaScript element; null for an element of another language.
   */
  @Nullable
  /**
   * The language level set for the file; the build keeps no per-project setting, so the default level.
   */
  public static com.intellij.lang.javascript.dialects.JSLanguageLevel getConfiguredJSLevel(com.intellij.openapi.vfs.VirtualFile file,
                                                                                          com.intellij.openapi.project.Project project) {
    return com.intellij.lang.javascript.dialects.JSLanguageLevel.DEFAULT;
  }

  /**
   * Returns null for a null element or one whose language is not a kind of JavaScript, so every
   * caller must check the result.
   */
  public static DialectOptionHolder dialectOfElement(@Nullable PsiElement element) {
    if (element == null || !element.getLanguage().isKindOf(JavascriptLanguage.INSTANCE)) return null;
    // A token is of plain JavaScript: its file tells the dialect.
    com.intellij.psi.PsiFile file = element.getContainingFile();
    // The file's language decides when it is a JavaScript kind. With no file, or a file of another
    // language, the element's own language decides.
    boolean inJSFile = file != null && file.getLanguage().isKindOf(JavascriptLanguage.INSTANCE);
    // Example: a plain JavaScript token in a file whose language id is "Flow JS" gives FLOW.
    return DialectOptionHolder.forLanguage(inJSFile ? file.getLanguage() : element.getLanguage());
  }

  public static boolean isFlow(@Nullable PsiElement element) {
    DialectOptionHolder dialect = dialectOfElement(element);
    // False for null and for an element of a non-JavaScript language.
    return dialect != null && dialect.isFlow;
  }

  public static boolean isTypeScript(@Nullable PsiElement element) {
    // The element's own language is tried first, then its file's. So a TypeScript element and a
    // JavaScript token in a TypeScript file both count.
    return element != null && (DialectOptionHolder.forLanguage(element.getLanguage()) == DialectOptionHolder.TS ||
                               dialectOfElement(element) == DialectOptionHolder.TS);
  }

  /** Whether the element is ActionScript code (ECMAScript level 4). */
  public static boolean isActionScript(@Nullable PsiElement element) {
    // This tests the language kind directly, because forLanguage has no ActionScript dialect and
    // would report plain JS.
    return element != null && element.getLanguage().isKindOf(JavaScriptSupportLoader.ECMA_SCRIPT_L4);
  }

  /**
   * Plain JavaScript (ECMAScript without TypeScript or ActionScript).
   */
  public static boolean isJavaScript(@Nullable PsiElement element) {
    DialectOptionHolder dialect = dialectOfElement(element);
    // isJavaScript() alone would be true for ActionScript, which forLanguage maps to JS, so
    // ActionScript is excluded here.
    return dialect != null && dialect.isJavaScript() && !isActionScript(element);
  }

  /**
   * Whether the file of the element is JSX: its name ends in .jsx or .tsx.
   */
  public static boolean isJSX(@Nullable PsiElement element) {
    com.intellij.psi.PsiFile file = element == null ? null : element.getContainingFile();
    String name = file == null ? null : file.getName();
    // The test is case-sensitive, so a.JSX is not JSX. A null element, no file or no name gives
    // false.
    return name != null && (name.endsWith(".jsx") || name.endsWith(".tsx"));
  }
}
