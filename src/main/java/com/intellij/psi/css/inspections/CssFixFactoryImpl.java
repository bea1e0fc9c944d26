/*
 * Maps each CssFixFactory request to a concrete quick fix by building a new fix object from the
 * call's arguments and returning it. No fields are kept, so every call yields a fresh, independent
 * instance.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.actions.CssInsertGenericFontFamilyIntention;
import com.intellij.psi.css.inspections.fixes.CssReplacePseudoPrefixQuickFix;

import org.jetbrains.annotations.NotNull;

public class CssFixFactoryImpl extends CssFixFactory {
  @Override
  public LocalQuickFix removeUnusedSymbolIntentionAction(@NotNull String element) {
    return new RemoveUnusedSymbolIntentionAction(element);
  }

  @Override
  public LocalQuickFix replacePseudoPrefixQuickFix(int givenPrefixLength, int expectedPrefixLength) {
    // Both prefix lengths go to the fix unchanged, with no check here that they are positive or
    // differ.
    return new CssReplacePseudoPrefixQuickFix(givenPrefixLength, expectedPrefixLength);
  }

  @Override
  public LocalQuickFix roundPxValueQuickFix() {
    return new RoundPxValueQuickFix();
  }

  @Override
  public LocalQuickFix cssUnknownPropertyIntentionAction(String postfix) {
    return new CssUnknownPropertyIntentionAction(postfix);
  }

  @Override
  public LocalQuickFix insertGenericFontFamilyAction(@NotNull final CssDeclaration declaration) {
    return new CssInsertGenericFontFamilyIntention(declaration);
  }

  @Override
  public LocalQuickFix insertCommaAfterSelector(@NotNull final CssSimpleSelector simpleSelector) {
    return new CssInsertCommaAfterSelectorFix(simpleSelector);
  }
}
