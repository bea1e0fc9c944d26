package com.intellij.codeInsight.template.emmet.nodes;

import com.intellij.codeInsight.template.emmet.configuration.CssPrefix;
import com.intellij.openapi.editor.Editor;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A CSS Emmet abbreviation that names a property with no template of its own ("margin10" gives "margin: 10px;").
 */
public class CssPropertyEmmetNode extends CssEmmetNode {
  @NotNull private final String myPropertyName;

  public CssPropertyEmmetNode(@NotNull String propertyName, List<String> values, Collection<CssPrefix> prefixes, boolean isImportant) {
    super(values, prefixes, isImportant);
    myPropertyName = propertyName;
  }

  /** The declarations the node expands to; the last terminator is left out where the caret already stands before one. */
  @NotNull
  public String getDeclarations(@NotNull Editor editor, @NotNull String declarationsTerminator) {
    // Without values $END$ stands in the value, where the caret ends up after expansion.
    String value = myValues.isEmpty() ? "$END$" : createValue(myPropertyName);
    if (myImportant) value += " !important";
    // The last terminator is written only when the caret is not already before one, so expanding
    // before ';' doesn't double it.
    return createDeclarationsString(myPropertyName, value, declarationsTerminator, !isCaretAtDeclarationsTerminator(editor, declarationsTerminator));
  }
}
