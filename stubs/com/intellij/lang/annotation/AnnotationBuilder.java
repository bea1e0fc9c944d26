// Stand-in for the IDE platform's AnnotationBuilder: only what this project calls.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

public interface AnnotationBuilder {
  AnnotationBuilder range(PsiElement element);

  void create();

  /**
   * These defaults change nothing in this stub, while the platform's builder records the range,
   * end-of-line placement and colors.
   */
  default AnnotationBuilder range(com.intellij.openapi.util.TextRange range) {
    return this;
  }

  default AnnotationBuilder afterEndOfLine() {
    return this;
  }

  default AnnotationBuilder textAttributes(com.intellij.openapi.editor.colors.TextAttributesKey key) {
    return this;
  }
}
