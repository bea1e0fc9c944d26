/*
 * Models a CSS function call in the syntax tree: its name token, its parentheses, the term list
 * inside them, text ranges over that value, and an inferred value type. The name comes from the
 * function token and feeds both descriptor lookup and getType. getType handles env, calc, min,
 * max, clamp and attr itself before falling back to the first descriptor found for the name. The
 * parentheses are found by walking visible leaves, forward from the name token and backward from
 * the deepest last leaf.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.impl.util.table.CssPropertyUtil;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssFunctionImpl extends CssElementImpl implements CssFunction {
  CssFunctionImpl() {
    super(CssElementTypes.CSS_FUNCTION);
  }

  @NotNull
  @Override
  public String getName() {
    final PsiElement element = getFunctionNameElement();
    // The name is empty when the function token is missing, and descriptor lookups then run with
    // "".
    return element != null ? element.getText() : "";
  }

  @Override
  @Nullable
  public PsiElement getFunctionNameElement() {
    return getToken(CssElementTypes.CSS_FUNCTION_TOKEN);
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // CSS-aware visitors get the typed callback, and any other visitor sees a plain element.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssFunction(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Override
  @NotNull
  public Collection<? extends CssFunctionDescriptor> getDescriptors() {
    return getDescriptors(this);
  }

  @NotNull
  public Collection<? extends CssFunctionDescriptor> getDescriptors(@NotNull PsiElement context) {
    // Looks up descriptors by the full name as returned by getName, whereas getType first passes
    // the name through getElementNameWithoutVendorPrefix.
    return CssDescriptorsUtil.getFunctionDescriptors(getName(), context);
  }

  @Override
  @Nullable
  public CssTermList getValue() {
    return getChildOfType(CssTermList.class);
  }


  @Override
  @NotNull
  public TextRange getTrimmedValueTextRange() {
    final PsiElement lParenthesis = getLParenthesis();
    final CssTermList value = getValue();
    // With a term list, the range is exactly that list's text. Otherwise it spans from the start
    // of '(' to the end of ')', where a missing '(' gives 0 and a missing ')' gives an empty range
    // at the begin offset.
    if (value != null) {
      return value.getTextRange();
    }

    final int beginOffset = (lParenthesis != null) ? lParenthesis.getTextRange().getStartOffset() : 0;
    final PsiElement rParenthesis = getRParenthesis();
    int endOffset = (rParenthesis != null) ? rParenthesis.getTextRange().getEndOffset() : beginOffset;

    return TextRange.create(beginOffset, endOffset);
  }

  @NotNull
  @Override
  public TextRange getValueTextRange() {
    final PsiElement lParenthesis = getLParenthesis();
    // Starts after '(' and ends after ')' when that paren exists, so the closing paren is inside
    // the range. Without ')' the range ends at the term list, or is empty at the begin offset.
    final int beginOffset = (lParenthesis != null) ? lParenthesis.getTextRange().getEndOffset() : 0;
    final CssTermList value = getValue();
    PsiElement rParenthesis = getRParenthesis();
    int endOffset;
    if (rParenthesis != null) {
      endOffset = rParenthesis.getTextRange().getEndOffset();
    } else if (value != null) {
      endOffset = value.getTextRange().getEndOffset();
    } else {
      endOffset = beginOffset;
    }

    return TextRange.create(beginOffset, endOffset);
  }

  @Nullable
  public PsiElement getLParenthesis() {
    final PsiElement nameElement = getFunctionNameElement();
    if (nameElement == null) {
      return null;
    }

    // '(' counts only when it is the very next visible leaf after the name token.
    final PsiElement next = PsiTreeUtil.nextVisibleLeaf(nameElement);
    return (next != null && next.getNode().getElementType() == CssElementTypes.CSS_LPAREN)
           ? next
           : null;
  }

  @Nullable
  @Override
  public PsiElement getRParenthesis() {
    PsiElement lastChild = PsiTreeUtil.getDeepestLast(this);
    // Steps back over one trailing whitespace leaf, so "f(x) " still finds its ')'.
    if (lastChild instanceof PsiWhiteSpace) {
      lastChild = PsiTreeUtil.prevVisibleLeaf(lastChild);
    }

    if (lastChild != null) {
      ASTNode node = lastChild.getNode();
      return (node != null && node.getElementType() == CssElementTypes.CSS_RPAREN) ? lastChild : null;
    }
    return null;
  }

  @NotNull
  @Override
  public CssTermType getType() {
    // Lowercasing lets the name comparisons below match in any letter case.
    final String functionName = CssPropertyUtil.getElementNameWithoutVendorPrefix(getName());
    final String functionNameLowerCased = StringUtil.toLowerCase(functionName);

    if ("env".equals(functionNameLowerCased)) {
      return CssTermType.AS_NEEDED;
    }
    else if (ArrayUtil.contains(functionNameLowerCased, "calc", "min", "max", "clamp")) {
      final CssTermList termList = getValue();
      if (termList != null) {
        final PsiElement firstChild = termList.getFirstChild();
        // When the value wraps a nested term list, the first term is taken from the inner list.
        // For example, calc(10px + 5%) reports the type of 10px. With no term at all, control
        // falls through to descriptor lookup.
        final CssTermList firstTermList = (firstChild instanceof CssTermList)
                                                 ? (CssTermList)firstChild : termList;
        final CssTerm firstTerm = ArrayUtil.getFirstElement(firstTermList.getTerms());
        if (firstTerm != null) {
          return firstTerm.getTermType();
        }
      }
    }
    else if ("attr".equals(functionNameLowerCased)) {
      final CssTermList termList = getValue();
      if (termList != null) {
        final CssTerm[] terms = termList.getTerms();
        if (terms.length > 1) {
          final CssTerm attributeName = terms[0];
          // A comma right after the attribute name means the second term is a fallback value, so
          // its own type is used. Otherwise the second term names the type: attr(title string)
          // gives STRING, and a word not in the map, such as px, goes to suffix-based typing.
          final PsiElement comma = PsiTreeUtil.nextVisibleLeaf(attributeName);
          final CssTerm secondTerm = terms[1];
          if (comma != null) {
            if (comma.getNode().getElementType() == CssElementTypes.CSS_COMMA) {
              return secondTerm.getTermType();
            }
            else {
              final String text = StringUtil.toLowerCase(secondTerm.getText().trim());
              return typeOfStringMap.containsKey(text) ? typeOfStringMap.get(text) : CssTermImpl.getTypeBySuffix(text);
            }
          }
        }
        // An attr with fewer than two terms, or with no leaf after the first term, is typed as a
        // string.
        return CssTermTypes.STRING;
      }
    }

    final CssFunctionDescriptor descriptor = ContainerUtil.getFirstItem(CssDescriptorsUtil.getFunctionDescriptors(functionName, this));
    return descriptor != null ? descriptor.getType() : CssTermType.UNKNOWN;
  }

  /**
   * Keys are lowercase type names that are matched against the trimmed, lowercased second term of
   * attr.
   */
  private static final Map<String, CssTermType> typeOfStringMap = ContainerUtil.newHashMap(
          Pair.create("%", CssTermTypes.PERCENTAGE),
          Pair.create("string", CssTermTypes.STRING),
          Pair.create("number", CssTermTypes.NUMBER),
          Pair.create("integer", CssTermTypes.INTEGER),
          Pair.create("length", CssTermTypes.LENGTH),
          Pair.create("angle", CssTermTypes.ANGLE),
          Pair.create("time", CssTermTypes.TIME),
          Pair.create("frequency", CssTermTypes.FREQUENCY),
          Pair.create("color", CssTermTypes.COLOR),
          Pair.create("url", CssTermTypes.URI)
  );
}
