// Stand-in for the IDE platform's NlsActions annotations: only what this project calls.
package com.intellij.openapi.util;

public final class NlsActions {
  @java.lang.annotation.Target({java.lang.annotation.ElementType.METHOD, java.lang.annotation.ElementType.FIELD, java.lang.annotation.ElementType.PARAMETER,
    java.lang.annotation.ElementType.LOCAL_VARIABLE, java.lang.annotation.ElementType.TYPE_USE})
  public @interface ActionText {
  }
}
