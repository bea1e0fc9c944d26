// Stand-in for the IDE platform's StoragePathMacros: only what this project calls.
package com.intellij.openapi.components;

public final class StoragePathMacros {
  /** The file of settings that stay on this machine. */
  public static final String NON_ROAMABLE_FILE = "nonRoamable.xml";

  private StoragePathMacros() {
  }
}
