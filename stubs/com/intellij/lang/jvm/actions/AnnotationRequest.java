// Stand-in for the IDE platform's AnnotationRequest: only what this project calls.
package com.intellij.lang.jvm.actions;

public interface AnnotationRequest {
  String getQualifiedName();
}
