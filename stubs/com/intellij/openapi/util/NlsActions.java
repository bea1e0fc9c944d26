// Stand-in for the IDE platform's NlsActions annotations: only what this project calls.
package com.intellij.openapi.util;

public final class NlsActions {
  public @interface ActionText {
  }
}
