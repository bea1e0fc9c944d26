/*
 * Abstract factory for the quick fixes that the CSS inspections attach to their problems.
 * getInstance asks the application for the service registered under this class, and callers then
 * use one creation method per fix, configured by its arguments.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssSimpleSelector;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the quick fixes the CSS inspections offer; the application service registered for it builds them.
 */
public abstract class CssFixFactory {
  public static CssFixFactory getInstance() {
    // Returns whichever implementation the application registered as the service for this abstract
    // class.
    return ApplicationManager.getApplication().getService(CssFixFactory.class);
  }

  public abstract LocalQuickFix removeUnusedSymbolIntentionAction(@NotNull String element);

  public abstract LocalQuickFix replacePseudoPrefixQuickFix(int givenPrefixLength, int expectedPrefixLength);

  public abstract LocalQuickFix roundPxValueQuickFix();

  public abstract LocalQuickFix cssUnknownPropertyIntentionAction(String postfix);

  public abstract LocalQuickFix insertGenericFontFamilyAction(@NotNull CssDeclaration declaration);

  public abstract LocalQuickFix insertCommaAfterSelector(@NotNull CssSimpleSelector simpleSelector);
}
