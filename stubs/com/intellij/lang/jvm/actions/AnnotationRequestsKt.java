// Stand-in for the IDE platform's AnnotationRequestsKt: only what this project calls.
package com.intellij.lang.jvm.actions;

public final class AnnotationRequestsKt {
  private AnnotationRequestsKt() {
  }

  public static AnnotationRequest annotationRequest(String qualifiedName) {
    return () -> qualifiedName;
  }
}
