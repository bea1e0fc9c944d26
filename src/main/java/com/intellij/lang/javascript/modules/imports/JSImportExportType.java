package com.intellij.lang.javascript.modules.imports;

/**
 * The form of an import or export: bare (import "m"), default (import a from "m"), specifier (import { a } from "m")
 * or namespace (import * as a from "m").
 */
public enum JSImportExportType {
  BARE, DEFAULT, SPECIFIER, NAMESPACE;

  public boolean isBare() {
    return this == BARE;
  }
}
