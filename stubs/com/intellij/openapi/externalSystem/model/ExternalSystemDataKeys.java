// Stand-in for the IDE platform's ExternalSystemDataKeys: only what this project calls.
package com.intellij.openapi.externalSystem.model;

import com.intellij.openapi.util.Key;

public final class ExternalSystemDataKeys {
  public static final Key<Boolean> NEWLY_CREATED_PROJECT = Key.create("NEWLY_CREATED_PROJECT");

  private ExternalSystemDataKeys() {
  }
}
