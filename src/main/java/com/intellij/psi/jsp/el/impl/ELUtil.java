/*
 * Finds the offset ranges of EL fragments inside an element's text by pairing each start marker
 * with the next end marker.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ELUtil {

  @NotNull
  public static List<TextRange> getELTextRanges(PsiElement element, String startEL, String endEL) {
    List<TextRange> ranges = new SmartList<>();
    String text = element.getText();
    int fromIndex = text.indexOf(startEL);
    int toIndex = text.indexOf(endEL);
    // Offsets are relative to the element's text, and each range ends one character past where
    // endEL begins. For "a${x}b${y}" with "${" and "}", it yields 1..5 and then 6..10. The search
    // stops once no start marker remains or one appears after the next end.
    while (fromIndex >= 0 && fromIndex < toIndex) {
      ranges.add(TextRange.from(fromIndex, toIndex - fromIndex + 1));
      if (toIndex + 1 >= text.length()) break;
      fromIndex = text.indexOf(startEL, toIndex + 1);
      toIndex = text.indexOf(endEL, toIndex + 1);
    }
    return ranges;
  }
}
