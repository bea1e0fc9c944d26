// Stand-in for the IDE platform's AnnotationHolder: only what this project calls.
package com.intellij.lang.annotation;

public interface AnnotationHolder {
  AnnotationBuilder newAnnotation(HighlightSeverity severity, String message);

  /** Whether the annotations are gathered in batch (no editor to show them). */
  default boolean isBatchMode() {
    // Fixed at false in this stub, even in a batch run, where the platform answers true.
    return false;
  }

  /** An annotation with no message: it only colors or marks the range. */
  default AnnotationBuilder newSilentAnnotation(HighlightSeverity severity) {
    return newAnnotation(severity, "");
  }
}
