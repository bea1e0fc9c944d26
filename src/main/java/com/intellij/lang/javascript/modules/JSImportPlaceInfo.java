package com.intellij.lang.javascript.modules;

/**
 * Where an import is asked for.
 */
public class JSImportPlaceInfo {
  /** What the place takes: any name, a default binding, a specifier in braces, a tag name. */
  public enum ImportContext { SIMPLE, BINDING, SPECIFIER, TAG }
}
