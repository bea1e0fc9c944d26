/*
 * Abstract base for CSS Emmet nodes that turns parsed abbreviation values into declaration text.
 * It holds the values, vendor prefixes and the !important flag given at construction. createValue
 * builds the value text for a property. createDeclarationsString writes one prefixed copy of the
 * declaration per chosen prefix and then the plain one. isCaretAtDeclarationsTerminator tells
 * callers whether the text at the caret already starts with the terminator.
 */
package com.intellij.codeInsight.template.emmet.nodes;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.intellij.codeInsight.template.emmet.CssEmmetUtil;
import com.intellij.codeInsight.template.emmet.configuration.CssEmmetOptions;
import com.intellij.codeInsight.template.emmet.configuration.CssPrefix;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorFactory;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract public class CssEmmetNode extends ZenCodingNode {
  protected final List<String> myValues;
  /**
   * Equal to CssEmmetUtil.ALL_PREFIXES when the abbreviation's prefix letters were not all
   * recognised, which createDeclarationsString treats as a request for the per-property prefixes.
   */
  protected final Collection<CssPrefix> myPrefixes;
  protected final boolean myImportant;

  public CssEmmetNode(List<String> values, Collection<CssPrefix> prefixes, boolean isImportant) {
    myValues = values;
    myPrefixes = prefixes;
    myImportant = isImportant;
  }

  protected String createValue(final String propertyName) {
    final CssPropertyDescriptor propertyDescriptor = CssElementDescriptorFactory.getDescriptor(propertyName);
    // A property whose descriptor accepts integers without a unit lets normalizeValue leave bare
    // numbers alone; an unknown property (null descriptor) is treated as needing units.
    final boolean unitlessProperty = propertyDescriptor != null && propertyDescriptor.allowsIntegerWithoutSuffix();
    // Each value is normalised on its own, then the values are joined by single spaces; trim drops
    // edge whitespace that normalisation may produce, and no values give "".
    return StringUtil.join(Collections2.transform(myValues, new Function<String, String>() {
      @Override
      public String apply(String value) {
        return CssEmmetUtil.normalizeValue(value, unitlessProperty);
      }
    }), " ").trim();
  }

  protected String createDeclarationsString(final String propertyName, String value, @NotNull final String declarationsTerminator,
                                            final boolean insertTheLastTerminator) {
    Collection<CssPrefix> prefixes = myPrefixes;
    final CssEmmetOptions cssEmmetOptions = CssEmmetOptions.getInstance();
    // The per-property prefix settings replace the abbreviation's own prefixes when all prefixes
    // were requested, or when none were given and auto-insertion is on; an empty per-property set
    // keeps the original collection.
    if (prefixes.equals(CssEmmetUtil.ALL_PREFIXES) ||
        (prefixes.isEmpty() && cssEmmetOptions.isAutoInsertCssPrefixedEnabled())) {
      Collection<CssPrefix> explicitlyEnabledPrefixes = cssEmmetOptions.getPrefixStateForProperty(propertyName).getEnabledPrefixes();
      if (!explicitlyEnabledPrefixes.isEmpty()) {
        prefixes = explicitlyEnabledPrefixes;
      }
    }
    prefixes = CssEmmetUtil.filterPrefixes(prefixes);


    final StringBuilder declarations = new StringBuilder();
    if (!prefixes.isEmpty() && (value.isEmpty() || "$END$".equals(value))) {
      // prefixed declarations share one template variable for the value
      value = "$VAR_EMMET_VALUE$";
    }
    if (!StringUtil.startsWithChar(value, ' ')) {
      // the value is separated from the property name by a space
      value = ' ' + value;
    }
    // With an empty terminator each prefixed line still ends in a newline, so the declarations
    // stay on separate lines.
    for (CssPrefix prefix : prefixes) {
      declarations.append(prefix.getText()).append("-").append(propertyName).append(":")
        .append(value).append(declarationsTerminator.isEmpty() ? "\n" : declarationsTerminator);
    }
    // The unprefixed declaration always comes last, and only it may omit the terminator; e.g.
    // "width", "10px", ";" and no prefixes give "width: 10px;".
    declarations.append(propertyName).append(":")
      .append(value)
      .append(insertTheLastTerminator ? declarationsTerminator : "");
    return declarations.toString();
  }

  protected boolean isCaretAtDeclarationsTerminator(@NotNull Editor editor, @NotNull String declarationsTerminator) {
    final CharSequence sequence = editor.getDocument().getCharsSequence();
    final int offset = editor.getCaretModel().getOffset();

    // The length check runs first so subSequence never reads past the end of the document.
    return sequence.length() > offset + declarationsTerminator.length() &&
           declarationsTerminator.equals(sequence.subSequence(offset, offset + declarationsTerminator.length()).toString());
  }
}
