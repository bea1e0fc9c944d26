// Stand-in for the IDE platform's LayerDescriptor: only what this project calls.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class LayerDescriptor {
  private final SyntaxHighlighter myLayerHighlighter;
  private final String myTokenSeparator;

  public LayerDescriptor(SyntaxHighlighter layerHighlighter, String tokenSeparator) {
    myLayerHighlighter = layerHighlighter;
    myTokenSeparator = tokenSeparator;
  }
}
