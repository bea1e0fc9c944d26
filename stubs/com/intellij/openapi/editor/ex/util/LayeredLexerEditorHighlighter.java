// Stand-in for the IDE platform's LayeredLexerEditorHighlighter: only what this project calls. Nothing highlights
// here, so the layers are only kept.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one descriptor per token type, so a later registration replaces an earlier one, and reads
 * the highlighter's lexer once; updateLayers gives false unless a subclass overrides it.
 */
public class LayeredLexerEditorHighlighter extends LexerEditorHighlighter {
  private final Lexer myLexer;
  private final Map<IElementType, LayerDescriptor> myLayers = new HashMap<>();

  public LayeredLexerEditorHighlighter(@NotNull SyntaxHighlighter highlighter, @NotNull EditorColorsScheme scheme) {
    super(highlighter, scheme);
    myLexer = highlighter.getHighlightingLexer();
  }

  public void registerLayer(IElementType tokenType, LayerDescriptor layerHighlighter) {
    myLayers.put(tokenType, layerHighlighter);
  }

  public @NotNull Lexer getLexer() {
    return myLexer;
  }

  protected boolean updateLayers(@NotNull DocumentEvent e) {
    return updateLayers();
  }

  protected boolean updateLayers() {
    return false;
  }
}
