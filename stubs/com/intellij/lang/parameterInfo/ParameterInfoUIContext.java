// Stand-in for the IDE platform's ParameterInfoUIContext: only what this project calls.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

import java.awt.Color;

public interface ParameterInfoUIContext {
  PsiElement getParameterOwner();

  default int getCurrentParameterIndex() {
    return -1;
  }

  /** Shows the text with the given range highlighted; gives the text shown. */
  default String setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset, boolean isDisabled,
                                              boolean strikeout, boolean isDisabledBeforeHighlight, Color background) {
    // Draws nothing in this stub, unlike the platform.
    return text;
  }

  default Color getDefaultParameterColor() {
    return Color.WHITE;
  }
}
