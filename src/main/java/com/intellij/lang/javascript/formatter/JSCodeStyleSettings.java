package com.intellij.lang.javascript.formatter;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * The JavaScript code style options that imports are written by. A project may give its own settings as a service;
 * otherwise the defaults below hold.
 */
public class JSCodeStyleSettings {
  public boolean USE_DOUBLE_QUOTES = true;
  /** Whether every quote is written as the style says, rather than as the literal being edited has it. */
  public boolean FORCE_QUOTE_STYlE = false;
  public boolean USE_SEMICOLON_AFTER_STATEMENT = true;
  public boolean SPACES_WITHIN_IMPORTS = false;
  public boolean IMPORT_SORT_MEMBERS = true;
  public boolean IMPORT_SORT_MODULE_NAME = false;
  public boolean IMPORT_MERGE_MEMBERS = true;
  /** Whether a module may be imported through its folder (node resolution of index files and package.json). */
  public boolean IMPORT_USE_NODE_RESOLUTION = true;
  /** Whether module paths keep the file's extension. */
  public boolean USE_EXPLICIT_JS_EXTENSION = false;

  @NotNull
  public static JSCodeStyleSettings getSettings(@NotNull PsiElement context) {
    // A project without its own settings service, or an element without a project, gets fresh
    // defaults on each call.
    JSCodeStyleSettings settings = context.getProject() == null ? null : context.getProject().getService(JSCodeStyleSettings.class);
    return settings != null ? settings : new JSCodeStyleSettings();
  }

  /** The quote strings are written with. */
  @NotNull
  /** The module paths never to import from, comma-separated; a path may end with /** for a whole folder. */
  public String BLACKLIST_IMPORTS = "";

  /** The module paths of BLACKLIST_IMPORTS, without blanks and empty ones. */
  public String[] getBlacklistImports() {
    return java.util.Arrays.stream(BLACKLIST_IMPORTS.split(",")).map(String::trim).filter(path -> !path.isEmpty()).toArray(String[]::new);
  }

  public static String getQuote(@NotNull PsiElement context) {
    // Only USE_DOUBLE_QUOTES decides; FORCE_QUOTE_STYlE is not read here.
    return getSettings(context).USE_DOUBLE_QUOTES ? "\"" : "'";
  }

  /** What ends a statement: ";" or nothing. */
  @NotNull
  public static String getSemicolon(@NotNull PsiElement context) {
    return getSettings(context).USE_SEMICOLON_AFTER_STATEMENT ? ";" : "";
  }

  public static boolean isMergeImports(@NotNull PsiElement context) {
    return getSettings(context).IMPORT_MERGE_MEMBERS;
  }

  public static boolean isUseNodeResolution(@NotNull PsiElement context) {
    return getSettings(context).IMPORT_USE_NODE_RESOLUTION;
  }
}
