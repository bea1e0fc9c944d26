// Stand-in for the IDE platform's AnnotationHolder: only what this project calls.
package com.intellij.lang.annotation;

public interface AnnotationHolder {
  AnnotationBuilder newAnnotation(HighlightSeverity severity, String message);
}
