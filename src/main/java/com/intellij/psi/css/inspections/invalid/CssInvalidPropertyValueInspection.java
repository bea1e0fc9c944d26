/*
 * Checks each declaration's value against the property descriptors that fit its context and media
 * type. It also narrows the reported error to the part of the value after the last matched
 * element. getFilteredPropertyDescriptors is public, static and reports nothing, so it can serve
 * other callers too. The shared range provider is stateless and is handed to the value check,
 * which calls it to compute the highlighted range.
 */
package com.intellij.psi.css.inspections.invalid;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssValueOwner;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.inspections.CssBaseInspection;
import com.intellij.psi.css.inspections.CssInspectionsUtil;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssInvalidPropertyValueInspection extends CssBaseInspection {

  private static final CssPropertyInvalidValueRangeProvider INVALID_VALUE_RANGE_PROVIDER = new CssPropertyInvalidValueRangeProvider();

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new CssElementVisitor() {
      @Override
      public void visitCssDeclaration(@NotNull CssDeclaration declaration) {
        final Collection<? extends CssPropertyDescriptor> descriptors = getFilteredPropertyDescriptors(declaration);

        // No descriptors, for example for a nameless declaration, means there is nothing to check
        // against.
        if (descriptors.isEmpty()) {
          return;
        }

        CssInspectionsUtil.checkDescriptorValue(descriptors, declaration, holder,
                                                "css.inspections.property.mismatched.values",
                                                INVALID_VALUE_RANGE_PROVIDER, true, true, true);
      }

    };
  }

  @NotNull
  public static Collection<? extends CssPropertyDescriptor> getFilteredPropertyDescriptors(@NotNull CssDeclaration declaration) {
    String name = declaration.getPropertyName();
    final PsiElement nameIdentifier = declaration.getPropertyNameElement();

    // A missing name or name element gives an empty list rather than null.
    if (StringUtil.isEmpty(name) || nameIdentifier == null) {
      return Collections.emptyList();
    }

    Collection<? extends CssPropertyDescriptor> descriptors = declaration.getDescriptors();
    Collection<? extends CssPropertyDescriptor> filteredByContextDescriptors = CssDescriptorsUtil.filterDescriptorsByContext(descriptors, nameIdentifier);

    if (!filteredByContextDescriptors.isEmpty()) {
      descriptors = filteredByContextDescriptors;
      Collection<? extends CssPropertyDescriptor> filteredByMediaTypeDescriptors = CssDescriptorsUtil.filterDescriptorsByMediaType(descriptors, nameIdentifier);
      if (!filteredByMediaTypeDescriptors.isEmpty()) {
        descriptors = filteredByMediaTypeDescriptors;
      }
    }

    return descriptors;
  }


  /**
   * Points the error at the unmatched tail of a declaration value instead of the default range.
   */
  private static class CssPropertyInvalidValueRangeProvider extends CssInspectionsUtil.CssInvalidValueRangeProvider {
    @Override
    public TextRange calculateInvalidRange(@NotNull final CssValueOwner valueOwner, @Nullable final PsiElement lastMatchedElement,
                                           @NotNull final TextRange defaultValue) {

      if (valueOwner instanceof CssDeclaration) {
        CssDeclaration declaration = (CssDeclaration)valueOwner;
        TextRange declarationTextRange = declaration.getTextRange();
        int declarationStartOffset = declarationTextRange.getStartOffset();

        // Let's try to determine range of invalid value elements
        if (lastMatchedElement != null) {
          // The invalid part begins where the last successfully matched element ends.
          int startOfInvalidElements = lastMatchedElement.getTextRange().getEndOffset();
          // Math.max keeps the end from falling before the start. If the matched element ends past
          // the trimmed value, the range is empty and the default range is used.
          int endOfValue = Math.max(declaration.getTrimmedValueTextRange().getEndOffset(), startOfInvalidElements);

          TextRange range = TextRange.create(startOfInvalidElements, endOfValue);

          if (!range.isEmpty()) {
            // The result is relative to the declaration. For example, a declaration at offset 100
            // with a match ending at 115 and a value ending at 122 gives 15 to 22.
            return range.shiftRight(-declarationStartOffset);
          }
        }
      }

      // This is reached for non-declaration owners, when there is no matched element, or when the
      // range is empty.
      return super.calculateInvalidRange(valueOwner, lastMatchedElement, defaultValue);
    }
  }

}
