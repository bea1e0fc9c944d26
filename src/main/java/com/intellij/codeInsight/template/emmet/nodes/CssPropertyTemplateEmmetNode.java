package com.intellij.codeInsight.template.emmet.nodes;

import com.intellij.codeInsight.template.emmet.configuration.CssPrefix;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.openapi.editor.Editor;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A CSS Emmet abbreviation expanded through a live template of one declaration ("m" for "margin: $END$;"); values of
 * the abbreviation take the place of the template's value.
 */
public class CssPropertyTemplateEmmetNode extends CssEmmetNode {
  @NotNull private final TemplateImpl myTemplate;

  public CssPropertyTemplateEmmetNode(@NotNull TemplateImpl template, List<String> values, Collection<CssPrefix> prefixes, boolean isImportant) {
    super(values, prefixes, isImportant);
    myTemplate = template;
  }

  /** The declarations the node expands to; the last terminator is left out where the caret already stands before one. */
  @NotNull
  public String getDeclarations(@NotNull Editor editor, @NotNull String declarationsTerminator) {
    String declaration = myTemplate.getString().trim();
    // The template must hold a colon; with none, indexOf gives -1 and substring throws.
    int colon = declaration.indexOf(':');
    String propertyName = declaration.substring(0, colon).trim();
    // Without values the template's own value is kept, less a trailing ';' and spaces: "margin:
    // $END$;" gives "$END$".
    String value = myValues.isEmpty() ? declaration.substring(colon + 1).replaceAll(";\\s*$", "").trim() : createValue(propertyName);
    if (myImportant) value += " !important";
    // The last terminator is written only when the caret is not already before one.
    return createDeclarationsString(propertyName, value, declarationsTerminator, !isCaretAtDeclarationsTerminator(editor, declarationsTerminator));
  }
}
