// Stand-in for the IDE platform's CodeInsightColors: only what this project calls.
package com.intellij.openapi.editor.colors;

public interface CodeInsightColors {
  TextAttributesKey DEPRECATED_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("DEPRECATED_ATTRIBUTES");
}
