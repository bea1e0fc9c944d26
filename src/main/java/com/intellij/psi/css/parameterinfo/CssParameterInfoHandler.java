/*
 * Supplies parameter info hints for CSS values. On invocation it finds the value owner at the
 * caret and shows one item per distinct value grammar among its context-matching descriptors. On
 * each caret move it keeps the hint tied to the same owner and records the caret offset as the
 * current parameter. Each item is rendered by matching the typed value against the item's grammar,
 * picking the grammar node for the token at the caret, or else the deepest unmatched node, and
 * highlighting that span of the grammar text. Obsolete grammars are struck out.
 */
package com.intellij.psi.css.parameterinfo;

import com.intellij.lang.ASTNode;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssDescriptorOwner;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssValueOwner;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.CssVersionDescriptorComparator;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssParameterInfoHandler implements ParameterInfoHandler<CssValueOwner, CssValueOwnerDescriptor> {
  @Override
  public CssValueOwner findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
    CssValueOwner element = findElement(context.getFile(), context.getOffset());
    // An owner that is not a descriptor owner is returned with no items set.
    if (element instanceof CssDescriptorOwner) {
      Collection<? extends CssElementDescriptor> descriptors = ((CssDescriptorOwner)element).getDescriptors();
      Collection<? extends CssElementDescriptor> matchingDescriptors = CssDescriptorsUtil.filterDescriptorsByContext(descriptors, element);
      // Sorting by version comes first, so when two descriptors share a value grammar the set
      // keeps the one the version comparator puts first and drops later duplicates. The set then
      // iterates in grammar order, not version order.
      Set<CssValueOwnerDescriptor> uniqueDescriptors = matchingDescriptors.stream().filter(p -> p instanceof CssValueOwnerDescriptor)
        .sorted(new CssVersionDescriptorComparator())
        .map(p -> (CssValueOwnerDescriptor)p)
        .collect(Collectors.toCollection(new Supplier<TreeSet<CssValueOwnerDescriptor>>() {
          @Override
          public TreeSet<CssValueOwnerDescriptor> get() {
            // descriptors with equal value descriptors are shown only once
            return new TreeSet<>((o1, o2) ->
                                    Comparing.compare(o1.getValueDescriptor(), o2.getValueDescriptor(), new CssParameterInfoValueDescriptorComparator()));
          }
        }));

      // An empty set leaves the items untouched.
      if (!uniqueDescriptors.isEmpty()) {
        context.setItemsToShow(ArrayUtil.toObjectArray(uniqueDescriptors));
      }
    }
    return element;
  }

  @Override
  public void showParameterInfo(@NotNull final CssValueOwner element, @NotNull final CreateParameterInfoContext context) {
    context.showHint(element, element.getTextOffset() + 1, this);
  }

  @Override
  public CssValueOwner findElementForUpdatingParameterInfo(@NotNull final UpdateParameterInfoContext context) {
    CssValueOwner element = findElement(context.getFile(), context.getOffset());
    if (element == null) return null;

    final PsiElement declaration = context.getParameterOwner();
    // When the hint already belongs to a different owner, for example after the caret moved into
    // another declaration, null is returned instead of reusing the hint.
    if (declaration != null && declaration != element) {
      return null;
    }

    return element;
  }

  @Override
  public void updateParameterInfo(@NotNull final CssValueOwner valueOwner, @NotNull final UpdateParameterInfoContext context) {
    // The owner stored here is the one compared against in findElementForUpdatingParameterInfo on
    // the next update.
    context.setParameterOwner(valueOwner);
    // The caret's file offset is stored as the parameter index; findHighlightingDescriptor reads
    // it back as an offset into the file.
    context.setCurrentParameter(context.getOffset());
  }

  @Override
  public void updateUI(final CssValueOwnerDescriptor elementDescriptor, @NotNull final ParameterInfoUIContext context) {
    updateUIText(elementDescriptor, context);
  }

  @Nullable
  public static String updateUIText(final CssValueOwnerDescriptor elementDescriptor, @NotNull final ParameterInfoUIContext context) {
    final PsiElement parameterOwner = context.getParameterOwner();
    // Without a value owner nothing is rendered and null is returned.
    if (!(parameterOwner instanceof CssValueOwner)) return null;

    CssValueDescriptor highlightingDescriptor;
    final CssTermList valueElement = ((CssValueOwner)parameterOwner).getValue();
    if (valueElement != null && valueElement.isValid()) {
      final CssValueMatchData matchData = valueElement.matchWithValueDescriptor(elementDescriptor.getValueDescriptor());
      highlightingDescriptor = findHighlightingDescriptor(context, valueElement, matchData);
      // When the caret token maps to no grammar node, the deepest node the typed value failed to
      // match is highlighted instead.
      if (highlightingDescriptor == null) {
        CssValueMatchData deepestNotMatchedData = matchData.findDeepestNotMatchedData();
        if(deepestNotMatchedData != null) {
          highlightingDescriptor = deepestNotMatchedData.getDescriptor();
        }
      }
    }
    else {
      // Without a valid value, the visitor gets no node to highlight.
      highlightingDescriptor = null;
    }

    boolean strikeout = elementDescriptor.getValueDescriptor().getObsoleteVersion() != null;
    // The visitor builds the grammar text and records the start and end of the highlighted node
    // within it.
    final CssParameterInfoValueDescriptorsVisitor parameterInfoBuilder = new CssParameterInfoValueDescriptorsVisitor(highlightingDescriptor, false, false);
    elementDescriptor.getValueDescriptor().accept(parameterInfoBuilder);
    final String parameterInfoString = parameterInfoBuilder.getParameterInfo();
    final int highlightStartOffset = parameterInfoBuilder.getHighlightingStart();
    final int highlightEndOffset = parameterInfoBuilder.getHighlightingEnd();
    return context.setupUIComponentPresentation(
      parameterInfoString,
      highlightStartOffset,
      highlightEndOffset,
      false,
      strikeout,
      false,
      context.getDefaultParameterColor()
    );
  }

  @Nullable
  private static CssValueDescriptor findHighlightingDescriptor(@NotNull ParameterInfoUIContext context,
                                                               @NotNull CssTermList valueElement,
                                                               @NotNull CssValueMatchData matchData) {
    // A negative index means no caret offset was recorded.
    if (context.getCurrentParameterIndex() < 0) {
      return null;
    }

    PsiElement element = valueElement.getContainingFile().findElementAt(context.getCurrentParameterIndex());
    if (element == null) {
      return null;
    }
    ASTNode node = element.getNode();
    if (node == null) {
      return null;
    }

    //replace whitespace with next visible leaf element
    if(element instanceof PsiWhiteSpace) {
      // For "color: | red" with the caret in the space, the token "red" is used; if the next token
      // is punctuation, the whitespace is kept.
      PsiElement nextVisibleLeaf = PsiTreeUtil.nextVisibleLeaf(element);
      if(nextVisibleLeaf != null) {
        ASTNode nextNode = nextVisibleLeaf.getNode();
        if(nextNode != null) {
          IElementType elementNodeType = nextNode.getElementType();
          if(!CssElementTypes.PUNCTUATION.contains(elementNodeType)) {
            element = nextVisibleLeaf;
            node = element.getNode();
            if(node == null) {
              return null;
            }
          }
        }
      }
    }

    //replace semicolon or punctuation with prev visible leaf element
    IElementType elementNodeType = node.getElementType();
    // For a caret on the ";" of "red;", the token "red" is used, unless that earlier token is
    // punctuation too.
    if (elementNodeType == CssElementTypes.CSS_SEMICOLON ||
        CssElementTypes.PUNCTUATION.contains(elementNodeType)) {
      PsiElement prevVisibleLeaf = PsiTreeUtil.prevVisibleLeaf(element);
      if(prevVisibleLeaf != null && !CssElementTypes.PUNCTUATION.contains(prevVisibleLeaf.getNode().getElementType())) {
        element = prevVisibleLeaf;
      }
    }

    CssValueDescriptor descriptor = null;
    // Climbs from the token through its ancestors until the match data has a descriptor for one;
    // null results when none up to the root has one.
    while(element != null && (descriptor = matchData.findDeepestDescriptorForElement(element)) == null) {
      element = element.getParent();
    }

    return descriptor;
  }

  @Nullable
  private static CssValueOwner findElement(final PsiFile file, final int offset) {
    final PsiElement psiElement = file.findElementAt(offset);
    if (psiElement != null) {
      CssValueOwner valueOwner = PsiTreeUtil.getParentOfType(psiElement, CssValueOwner.class);
      // Whitespace outside any owner, such as after "red" at the end of a declaration, is resolved
      // at the start of the previous visible leaf. That leaf is not whitespace, so this recursion
      // goes at most one level.
      if(valueOwner == null && psiElement instanceof PsiWhiteSpace) {
        PsiElement prevVisibleLeaf = PsiTreeUtil.prevVisibleLeaf(psiElement);
        return prevVisibleLeaf != null ? findElement(file, prevVisibleLeaf.getTextRange().getStartOffset()) : null;
      }
      else if(valueOwner != null) {
        // When the owner's value range misses the offset, the nearest enclosing owner is
        // preferred. Without one, the inner owner is still returned.
        if(!valueOwner.getValueTextRange().containsOffset(offset)) {
          //check if an outer value owner has the offset, e.g. expression with attr()
          //color: expression(attr(data-color, color, red));
          CssValueOwner parentOwner = PsiTreeUtil.getParentOfType(valueOwner, CssValueOwner.class);
          if(parentOwner != null) {
            return parentOwner;
          }
        }
        return valueOwner;
      }
      //declaration:
      //DECLARATION
      //    IDENT('color')
      //    VALUE:TERM_LIST, valueTextRange=8-14
      //      TERM_WRAPPER
      //         COLOR
      //            COLOR_VALUE('black')
      //      SEMICOLON(';')
      return PsiTreeUtil.getPrevSiblingOfType(psiElement, CssValueOwner.class);
    }
    // No leaf at the offset, as past the end of the file, gives no owner.
    return null;
  }
}
