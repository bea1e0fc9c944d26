/*
 * Reports a minus sign in front of a number in a CSS declaration whose property does not accept
 * negative values, as an error that offers to delete the minus. The visitor sends strings and
 * tokens to processElement, which acts only on minus tokens. processElement finds the enclosing
 * declaration and drops custom, non-classic, unknown and vendor-specific properties. It then
 * canonicalises the property name and asks isNegativeAllowed, and finally registers a problem from
 * the minus to the number after it.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssDescriptorOwner;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.impl.util.table.CssPropertyUtil;
import com.intellij.psi.css.inspections.fixes.RemoveElementAction;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssNegativeValueInspection extends CssBaseInspection {

  @NonNls private static final String MARGIN_PROPERTY_NAME = "margin";
  @NonNls private static final String PADDING_PROPERTY_NAME = "padding";
  @NonNls private static final String LETTER_SPACING_PROPERTY_NAME = "letter-spacing";
  @NonNls private static final String WORD_SPACING_PROPERTY_NAME = "word-spacing";
  @NonNls private static final String TEXT_INDENT_PROPERTY_NAME = "text-indent";
  @NonNls private static final String TOP_PROPERTY_NAME = "top";
  @NonNls private static final String RIGHT_PROPERTY_NAME = "right";
  @NonNls private static final String BOTTOM_PROPERTY_NAME = "bottom";
  @NonNls private static final String LEFT_PROPERTY_NAME = "left";
  @NonNls private static final String BACKGROUND_POSITION_PROPERTY_NAME = "background-position";

  @NonNls private static final String BACKGROUND_PROPERTY_NAME = "background";
  @NonNls private static final String VERTICAL_ALIGN = "vertical-align";
  @NonNls private static final String BOX_SHADOW_PROPERTY_NAME = "box-shadow";

  @NonNls private static final String Z_INDEX = "z-index";
  @NonNls private static final String OUTLINE_OFFSET_PROPERTY_NAME = "outline-offset";
  @NonNls private static final String TEXT_SHADOW_PROPERTY_NAME = "text-shadow";
  @NonNls private static final String COUNTER_INCREMENT_PROPERTY_NAME = "counter-increment";
  @NonNls private static final String COUNTER_RESET_PROPERTY_NAME = "counter-reset";
  @NonNls private static final String ORDER_PROPERTY_NAME = "order";


  /**
   * For box-shadow it counts the number or length terms that come before the term holding the
   * minus in the same list, and reports only when exactly two precede it. In "box-shadow: 1px 2px
   * -3px red" the third length has n = 2, so it returns false and is reported, while "-1px" as the
   * first length has n = 0 and is allowed. Non-numeric terms such as colours are not counted, and
   * a minus outside a term list gives false.
   */
  private static boolean isNegativeAllowed(@NotNull @NonNls String propertyName, PsiElement element) {
    if (BOX_SHADOW_PROPERTY_NAME.equals(propertyName)) {
      final CssTerm cssTerm = PsiTreeUtil.getParentOfType(element, CssTerm.class);
      if (cssTerm == null) return false;
      final PsiElement parent = cssTerm.getParent();
      if(!(parent instanceof CssTermList)) return false;

      final CssTermList termList = (CssTermList)parent;
      int n = 0;
      // The loop stops at cssTerm itself, so only earlier siblings are counted.
      for(PsiElement child = termList.getFirstChild(); child!=null && child!=cssTerm; child= child.getNextSibling()) {
        if (child instanceof CssTerm) {
          final CssTermType type = ((CssTerm)child).getTermType();

          if (type == CssTermTypes.NUMBER || type == CssTermTypes.NEGATIVE_NUMBER || type == CssTermTypes.LENGTH || type == CssTermTypes.NEGATIVE_LENGTH) {
            n++;
          }
        }
      }

      return n != 2;
    }

    // Padding never accepts a negative value, in the shorthand or in any longhand.
    if (propertyName.contains(PADDING_PROPERTY_NAME)) return false;

    // contains() rather than equals() also covers longhands such as "margin-top", and any
    // other name holding these words.
    return propertyName.contains(MARGIN_PROPERTY_NAME) ||
           LETTER_SPACING_PROPERTY_NAME.equals(propertyName) ||
           WORD_SPACING_PROPERTY_NAME.equals(propertyName) ||
           TEXT_INDENT_PROPERTY_NAME.equals(propertyName) ||
           TOP_PROPERTY_NAME.equals(propertyName) ||
           RIGHT_PROPERTY_NAME.equals(propertyName) ||
           BOTTOM_PROPERTY_NAME.equals(propertyName) ||
           BACKGROUND_POSITION_PROPERTY_NAME.equals(propertyName) ||
           BACKGROUND_PROPERTY_NAME.equals(propertyName) ||
           LEFT_PROPERTY_NAME.equals(propertyName) ||
           VERTICAL_ALIGN.equals(propertyName) || Z_INDEX.equals(propertyName) ||
           OUTLINE_OFFSET_PROPERTY_NAME.equals(propertyName) ||
           TEXT_SHADOW_PROPERTY_NAME.equals(propertyName) ||
           COUNTER_INCREMENT_PROPERTY_NAME.equals(propertyName) ||
           COUNTER_RESET_PROPERTY_NAME.equals(propertyName) ||
           ORDER_PROPERTY_NAME.equals(propertyName);
  }
  @NotNull
  @Override
  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.ERROR;
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {

    return new CssElementVisitor(){
      @Override
      public void visitCssString(CssString string) {
        processElement(string, holder);
      }

      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof CssTokenImpl) {
          processElement(element, holder);
        }
        super.visitElement(element);
      }
    };
  }

  /**
   * Looks at the references of the declaration's first child and treats the property as unknown as
   * soon as one fails to resolve. With no references it returns false, and it assumes the
   * declaration has a first child.
   */
  private static boolean isUnknownProperty(@NotNull PsiElement element) {
    final PsiReference[] references = element.getFirstChild().getReferences();
    for (PsiReference reference : references) {
      PsiElement psiElement = reference.resolve();
      if (psiElement == null) {
        return true;
      }
    }
    return false;
  }

  private static void processElement(@NotNull PsiElement element, @NotNull final ProblemsHolder holder) {
    final ASTNode node = element.getNode();
    // Every element passed in must have an AST node, since its element type decides whether
    // anything is checked.
    assert node != null;
    if (CssElementTypes.CSS_MINUS == node.getElementType()) {
      // Asking for either class returns whichever encloses the minus most closely. A minus inside
      // a function therefore finds the CssFunction, fails the declaration test and is skipped even
      // when the function sits in a declaration.
      CssDescriptorOwner declaration = (CssDescriptorOwner)PsiTreeUtil.getParentOfType(element, new Class[] {CssDeclaration.class, CssFunction.class});
      if (!(declaration instanceof CssDeclaration) || ((CssDeclaration)declaration).isCustomProperty()) {
        return;
      }

      final CssDeclaration propertyDeclaration = (CssDeclaration)declaration;
      final CssElementDescriptorProvider descriptorProvider = CssDescriptorsUtil.findDescriptorProvider(propertyDeclaration);
      // Negative-value rules are applied only to properties whose provider supports classic CSS.
      if (descriptorProvider == null || !descriptorProvider.providesClassicCss()) return;

      @NonNls String propertyName = propertyDeclaration.getPropertyName();
      final CssPropertyDescriptor descriptor = descriptorProvider.getPropertyDescriptor(propertyName, propertyDeclaration);
      if (descriptor != null) {
        // Canonicalising first lets an alias of a property be matched against the names checked in
        // isNegativeAllowed.
        propertyName = descriptor.toCanonicalName(propertyName);
      }

      // Checks run before any sibling lookup, so allowed, unresolved or vendor-prefixed properties
      // never produce a report.
      if (isNegativeAllowed(propertyName, element) || isUnknownProperty(propertyDeclaration) || CssPropertyUtil.isVendorSpecificElement(propertyName)) return;
      PsiElement nextSibling = element.getNextSibling();
      // Only one whitespace element is skipped, so "- 5" is treated like "-5".
      if (nextSibling instanceof PsiWhiteSpace) {
        nextSibling = nextSibling.getNextSibling();
      }

      // Only a following number term triggers a report, so a minus before anything else is left
      // alone.
      if (nextSibling != null && nextSibling.getNode().getElementType() == CssElementTypes.CSS_NUMBER_TERM) {
        // The highlight spans from the minus through the number, and the quick fix removes just
        // the minus text.
        final ProblemDescriptor problemDescriptor = holder.getManager().createProblemDescriptor(
          element, nextSibling,
          CssBundle.message("css.inspections.negative.value.text", propertyName),
          ProblemHighlightType.LIKE_UNKNOWN_SYMBOL,
          holder.isOnTheFly(),
          new LocalQuickFix[] {new RemoveElementAction(element.getText())}
        );
        holder.registerProblem(problemDescriptor);
      }
    }
  }
}
