/*
 * Matches a run of CSS value PSI elements against a tree of value descriptors and builds a
 * CssValueMatchData tree that records which descriptor matched which elements. The public mapValue
 * starts at the start element. The private mapValue handles repetition and comma separators, and
 * match dispatches on the descriptor kind to group, inline-reference, property-reference or leaf
 * validation. The four group methods combine child results under OR, AND, ANY or ALL rules. Every
 * step forward goes through nextElement, which walks siblings, climbs out of nested term lists and
 * never passes the stop element given at construction.
 */
package com.intellij.psi.css.impl.descriptor.value;

import com.intellij.css.util.CssPsiUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.descriptor.value.CssValueValidator;
import com.intellij.psi.css.descriptor.value.CssValueValidatorStub;
import com.intellij.psi.css.impl.util.scheme.CssValueDescriptorModificator;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssValueDescriptorMapper {
  private static final Logger LOG = Logger.getInstance(CssValueDescriptorMapper.class);

  /**
   * Element where matching begins; the private mapValue normalizes it to its deepest first term.
   */
  @Nullable private final PsiElement myStartElement;
  /**
   * Upper bound for the sibling walk in nextVisibleSibling; when null, the walk is not limited.
   */
  @Nullable private final PsiElement myStopElement;

  /**
   * Takes both bounds from the deepest first and last terms of the list, so nested term lists are
   * matched at their leaf terms.
   */
  public CssValueDescriptorMapper(@Nullable CssTermList termList) {
    this(CssPsiUtil.getFirstDeepestTerm(termList), CssPsiUtil.getLastDeepestTerm(termList));
  }

  public CssValueDescriptorMapper(@Nullable PsiElement startElement, @Nullable PsiElement stopElement) {
    myStartElement = startElement;
    myStopElement = stopElement;
  }

  /**
   * Recursion between mapValue, match and the group methods can get very deep, so a
   * StackOverflowError is caught here, logged, and turned into an unmatched result for the
   * descriptor instead of reaching the caller.
   */
  @NotNull
  public CssValueMatchData mapValue(@NotNull CssValueDescriptor descriptor) {
    try {
      return mapValue(myStartElement, descriptor);
    }
    catch (StackOverflowError e) {
      logSOE();

      return new CssValueMatchData(descriptor, false);
    }
  }

  /**
   * Builds the error text from the stylesheet language, the text of the enclosing term list's
   * parent, and the start element's offset inside that parent, so the overflowing value can be
   * located.
   */
  private void logSOE() {
    final StringBuilder message = new StringBuilder("StackOverflowError. ");

    final Language language = CssPsiUtil.getStylesheetLanguage(myStartElement);
    if (language != null) {
      message.append(language);
    }

    final CssTermList termList = PsiTreeUtil.getNonStrictParentOfType(myStartElement, CssTermList.class);
    if (termList != null) {
      final PsiElement parent = termList.getParent();
      message.append(" [").append(parent.getText()).append("]");

      message
        .append(", offset=")
        .append(myStartElement.getTextRange().getStartOffset() - parent.getTextRange().getStartOffset());
    }

    LOG.error(message.toString());
  }

  /**
   * Matches the descriptor repeatedly from current, between minOccur and maxOccur times, where a
   * maxOccur of -1 means no upper limit. Each attempt and each separator adds one entry. Example:
   * minOccur 1, maxOccur 3, terms "a b c" all matching: attempts 1 to 3 succeed, the third does
   * not advance, the loop condition 3 < 3 ends it, and three matched entries remain.
   */
  @NotNull
  private CssValueMatchData mapValue(@Nullable PsiElement current, @NotNull CssValueDescriptor descriptor) {
    // Lets the IDE cancel a long match through the progress manager.
    ProgressManager.checkCanceled();

    // A term that wraps a term list is matched at its first leaf term, not as a whole.
    current = CssPsiUtil.getFirstDeepestTerm(current);

    int maxOccur = descriptor.getMaxOccur();
    int minOccur = descriptor.getMinOccur();

    boolean matched = true;
    final List<CssValueMatchData> matchData = new ArrayList<CssValueMatchData>();

    int attempt = 0;
    // The separator is looked up by the name "comma-separator" from the provider for the current
    // element. It is used only for comma-separated descriptors, and the assert below relies on
    // that lookup having succeeded.
    CssElementDescriptorProvider descriptorProvider = CssDescriptorsUtil.findDescriptorProvider(current);
    CssValueDescriptor separator = null;
    if (descriptorProvider != null) {
      separator = ContainerUtil.getFirstItem(descriptorProvider.getNamedValueDescriptors("comma-separator", descriptor));
    }

    // attempt is incremented in the condition, so inside the body it is the 1-based number of the
    // current attempt; with maxOccur -1 only a break ends the loop.
    while (attempt++ < maxOccur || maxOccur == -1) {
      boolean separatorMatched = true;
      // A separator is needed only between repetitions, never before the first. If it fails,
      // current is not advanced and the loop breaks below.
      if (attempt != 1 && descriptor.isCommaSeparated()) {
        assert separator != null;
        CssValueMatchData separatorMatchData = mapValue(current, separator);
        matchData.add(separatorMatchData);

        separatorMatched = separatorMatchData.isMatched();
        if (separatorMatched) {
          // The third argument keeps current in place when the separator recorded no matched
          // element.
          current = nextElement(separatorMatchData.getLastMatchedElement(), true, current);
        }
      }

      final CssValueMatchData nodeMatch = match(descriptor, current);
      // A failed attempt fails the whole match only within the first minOccur attempts. A later
      // failure just ends the repetition and its data is dropped. Example: minOccur 1, failure on
      // attempt 2, so matched stays true.
      if (!separatorMatched || !nodeMatch.isMatched()) {
        if (attempt <= minOccur) {
          matched = false;
          matchData.add(nodeMatch);
        }

        break;
      }

      // Moving to the last consumed element lets a match that spans several elements be skipped as
      // a whole; a match that recorded none leaves current where it was.
      PsiElement lastMatchedElement = nodeMatch.getLastMatchedElement();
      if (lastMatchedElement != null) {
        current = lastMatchedElement;
      }

      matchData.add(nodeMatch);
      // Advance only when another attempt may follow; after the last allowed attempt current stays
      // on the final matched element.
      if (attempt < maxOccur || maxOccur == -1) {
        current = nextElement(current, true);
      }

      // Running out of elements ends the loop. Example: minOccur 2 and a single matching term
      // gives attempt 1 < 2, so the match fails.
      if (current == null) {
        if (attempt < minOccur) {
          matched = false;
        }

        break;
      }
    }

    // A single entry is returned unwrapped to keep the tree flat. If its flag disagrees with the
    // repetition's result, it is rebuilt with the same descriptor and children but the
    // repetition's flag.
    if (matchData.size() == 1) {
      final CssValueMatchData firstMatchData = ContainerUtil.getFirstItem(matchData);
      if (firstMatchData != null) {
        return matched == firstMatchData.isMatched()
               ? firstMatchData
               : new CssValueMatchData(firstMatchData.getDescriptor(), matched, firstMatchData.getChildren());
      }
    }

    return new CssValueMatchData(descriptor, matched, matchData);
  }

  /**
   * Group descriptors are handled with or without a provider. Inline and property references need
   * a provider; without one they fall through to plain validation of the element like any leaf
   * descriptor.
   */
  private CssValueMatchData match(@NotNull CssValueDescriptor descriptor, @Nullable PsiElement element) {
    final CssElementDescriptorProvider descriptorProvider = CssDescriptorsUtil.findDescriptorProvider(element);

    if (descriptor instanceof CssGroupValue) {
      return matchGroupValue((CssGroupValue)descriptor, element);
    }
    else if (descriptor instanceof CssInlineValue && descriptorProvider != null) {
      // Only inline references named "font-family" are passed to the completion hook.
      if (((CssInlineValue)descriptor).getRefId().equals("font-family")) {
        addDescriptorForCompletion(descriptor);
      }

      return matchInlineValue((CssInlineValue)descriptor, element, descriptorProvider);
    }
    else if (descriptor instanceof CssPropertyReferenceValue && descriptorProvider != null) {
      return matchPropertyReferenceValue((CssPropertyReferenceValue)descriptor, element, descriptorProvider);
    }

    // Past this point a missing element cannot satisfy the descriptor.
    if (element == null) {
      return CssValueMatchData.fail(descriptor);
    }

    if (element instanceof CssTerm) {
      addTermForCompletion(descriptor, element);
    }

    // The validator comes from the element's provider, or is a stub when there is none. A valid
    // element is recorded as matched so callers can advance past it through getLastMatchedElement.
    final CssValueMatchData result = new CssValueMatchData(descriptor, getValueValidator(element).isValid(element, descriptor));
    if (result.isMatched()) {
      result.addMatchedElement(element);
    }

    return result;
  }

  /**
   * No-op here. An override receives each "font-family" inline descriptor just before it is
   * matched.
   */
  protected void addDescriptorForCompletion(@NotNull CssValueDescriptor descriptor) {
  }

  /**
   * No-op here. An override receives each CssTerm tried against a leaf descriptor, whether or not
   * the term turns out valid.
   */
  protected void addTermForCompletion(@NotNull CssValueDescriptor descriptor, @NotNull PsiElement element) {
  }

  /**
   * Each listed type returns from inside the switch; the exception is reached only for a type with
   * no case.
   */
  @NotNull
  private CssValueMatchData matchGroupValue(@NotNull CssGroupValue descriptor, @Nullable PsiElement element) {
    switch (descriptor.getType()) {
      case OR:
        return mapGroupOrDescriptor(descriptor, element);
      case AND:
        return mapGroupAndDescriptor(descriptor, element);
      case ANY:
        return mapGroupAnyDescriptor(descriptor, element);
      case ALL:
        return mapGroupAllDescriptor(descriptor, element);
    }

    throw new IllegalArgumentException("Unknown group type: " + descriptor.getType());
  }

  /**
   * Resolves the reference id to named descriptors through the provider, sorts them with
   * CssDescriptorsUtil, and keeps the best result from matchFirstLongest. That result is wrapped
   * as the only child, so the reference stays visible in the tree. If nothing resolves, the match
   * fails.
   */
  @NotNull
  private CssValueMatchData matchInlineValue(@NotNull CssInlineValue descriptor, @Nullable PsiElement element,
                                             @NotNull CssElementDescriptorProvider descriptorProvider) {
    final Collection<? extends CssValueDescriptor> inlineValues =
      CssDescriptorsUtil.sortDescriptors(descriptorProvider.getNamedValueDescriptors(descriptor.getRefId(), descriptor));
    final CssValueMatchData matchData = matchFirstLongest(inlineValues, element);

    if (matchData != null) {
      return new CssValueMatchData(descriptor, matchData.isMatched(), Collections.singletonList(matchData));
    }

    return CssValueMatchData.fail(descriptor);
  }

  /**
   * Each property descriptor found by name contributes its value descriptor, re-parented under
   * this reference through withParent. The best of them is wrapped as the only child; with none
   * found the match fails.
   */
  @NotNull
  private CssValueMatchData matchPropertyReferenceValue(@NotNull CssPropertyReferenceValue descriptor,
                                                        @Nullable PsiElement element,
                                                        @NotNull CssElementDescriptorProvider descriptorProvider) {
    final Collection<? extends CssPropertyDescriptor> propertyDescriptors =
      descriptorProvider.findPropertyDescriptors(descriptor.getPropertyName(), element);
    final CssValueMatchData matchData = matchFirstLongest(ContainerUtil.map(propertyDescriptors,
                                                                            new Function<CssPropertyDescriptor, CssValueDescriptor>() {
                                                                              public CssValueDescriptor fun(
                                                                                CssPropertyDescriptor propertyDescriptor) {
                                                                                return CssValueDescriptorModificator.withParent(
                                                                                  propertyDescriptor.getValueDescriptor(), descriptor);
                                                                              }
                                                                            }),
                                                          element);

    if (matchData != null) {
      return new CssValueMatchData(descriptor, matchData.isMatched(), Collections.singletonList(matchData));
    }

    return CssValueMatchData.fail(descriptor);
  }

  /**
   * Matches children strictly in declared order. A required child that fails, or a missing
   * separator before one, fails the group at once. A failed optional child is skipped, and when it
   * recorded no element the position stays where it was.
   */
  @NotNull
  private CssValueMatchData mapGroupAllDescriptor(@NotNull CssGroupValue descriptor, @Nullable PsiElement element) {
    final CssValueDescriptor separator = descriptor.getValuesSeparator();
    final List<CssValueMatchData> childrenMatchData = new ArrayList<CssValueMatchData>();
    final boolean whitespacesShouldBeIgnored = descriptor.isWhitespacesShouldBeIgnored();

    for (CssValueDescriptor child : descriptor.getChildren()) {
      boolean childIsRequired = isRequired(child);

      // lastIsNotSeparator is false on an empty list, so no separator is expected before the first
      // recorded child or straight after another separator.
      if (separator != null && lastIsNotSeparator(childrenMatchData, separator)) {
        CssValueMatchData separatorMatchData = mapValue(element, separator);

        if (separatorMatchData.isMatched()) {
          childrenMatchData.add(separatorMatchData);
        }
        else {
          // A missing separator is fatal only before a required child; otherwise it is not
          // recorded and matching goes on.
          if (childIsRequired) {
            childrenMatchData.add(separatorMatchData);
            return CssValueMatchData.fail(descriptor, childrenMatchData);
          }
        }

        element = nextElement(separatorMatchData.getLastMatchedElement(), whitespacesShouldBeIgnored, element);
      }

      CssValueMatchData childMatchData = mapValue(element, child);
      // When whitespace is significant, a PsiWhiteSpace element can never satisfy a child, even if
      // mapValue reported a match.
      final boolean matched = element != null && (whitespacesShouldBeIgnored || !(element instanceof PsiWhiteSpace)) &&
                              childMatchData.isMatched();
      if (matched) {
        childrenMatchData.add(childMatchData);
      }
      else {
        if (childIsRequired) {
          childrenMatchData.add(childMatchData);
          return CssValueMatchData.fail(descriptor, childrenMatchData);
        }
      }

      element = nextElement(childMatchData.getLastMatchedElement(), whitespacesShouldBeIgnored, element);
    }

    // A separator with nothing matched after it fails the group. Example: "a ," where the optional
    // second child failed leaves the separator last, so the group fails.
    if (separator != null && lastIsSeparator(childrenMatchData, separator)) {
      return CssValueMatchData.fail(descriptor, childrenMatchData);
    }

    return CssValueMatchData.success(descriptor, childrenMatchData);
  }

  /**
   * Matches children in any order, each at most once, and each round picks the longest match among
   * the children left. The first round runs even with a null element, so an empty value still
   * reports the required children.
   */
  @NotNull
  private CssValueMatchData mapGroupAnyDescriptor(@NotNull CssGroupValue descriptor, @Nullable PsiElement element) {
    final Collection<CssValueDescriptor> restChildrenDescriptors = new ArrayList<CssValueDescriptor>(descriptor.getChildren());
    final CssValueDescriptor separator = descriptor.getValuesSeparator();
    final List<CssValueMatchData> childrenMatchData = new ArrayList<CssValueMatchData>();
    final boolean whitespacesShouldBeIgnored = descriptor.isWhitespacesShouldBeIgnored();

    boolean first = true;
    while (!restChildrenDescriptors.isEmpty() && (element != null || first)) {
      if (separator != null && lastIsNotSeparator(childrenMatchData, separator)) {
        CssValueMatchData separatorMatchData = mapValue(element, separator);

        if (separatorMatchData.isMatched()) {
          childrenMatchData.add(separatorMatchData);
        }
        else {
          // A missing separator fails the group when the separator is required or when every
          // remaining child is required.
          if (isRequired(separatorMatchData.getDescriptor()) || isRequired(restChildrenDescriptors)) {
            childrenMatchData.add(separatorMatchData);
            return CssValueMatchData.fail(descriptor, childrenMatchData);
          }
        }

        element = nextElement(separatorMatchData.getLastMatchedElement(), whitespacesShouldBeIgnored, element);
      }

      // Out of elements: each remaining required child is matched against null so the result shows
      // what is missing, and the group fails.
      if (element == null) {
        for (CssValueDescriptor requiredChild : getAllRequired(restChildrenDescriptors)) {
          childrenMatchData.add(match(requiredChild, null));
        }

        return CssValueMatchData.fail(descriptor, childrenMatchData);
      }

      // All children tied for the longest match come back here, not just one.
      Collection<CssValueMatchData> longestMatchedChildrenData = matchAllLongest(restChildrenDescriptors, element);
      if (!longestMatchedChildrenData.isEmpty()) {
        CssValueMatchData childMatchData = ContainerUtil.getFirstItem(longestMatchedChildrenData);
        assert childMatchData != null;

        // Ties are broken by looking one step ahead. Every remaining child is tried at the element
        // after the candidates' end, and any candidate whose descriptor matches there is dropped
        // and kept for the next round. Example: X and Y both match "a", and Y also matches the
        // next term "b", so X takes "a". If every candidate is dropped, the original first one is
        // used.
        if (longestMatchedChildrenData.size() > 1) {
          final PsiElement nextElement =
            nextElement(childMatchData.getLastMatchedElement(), whitespacesShouldBeIgnored, nextElement(element, whitespacesShouldBeIgnored));

          if (nextElement != null) {
            for (CssValueDescriptor childDescriptor : restChildrenDescriptors) {
              CssValueMatchData nextChildData = mapValue(nextElement, childDescriptor);
              if (nextChildData.isMatched()) {
                final CssValueDescriptor nextChildDataDescriptor = nextChildData.getDescriptor();
                for (Iterator<CssValueMatchData> iterator = longestMatchedChildrenData.iterator(); iterator.hasNext();) {
                  CssValueMatchData matchData = iterator.next();
                  if (matchData.getDescriptor().equals(nextChildDataDescriptor)) {
                    iterator.remove();
                  }
                }
              }
            }

            childMatchData = ContainerUtil.getFirstItem(longestMatchedChildrenData, childMatchData);
          }
        }

        final CssValueMatchData lastMatched = ContainerUtil.getLastItem(childrenMatchData);
        childrenMatchData.add(childMatchData);

        // A failed pick ends the group. It fails when it is the first entry, succeeds when a real
        // child came just before it, and fails when the entry before it is a dangling separator.
        if (!childMatchData.isMatched()) {
          if (lastMatched == null) {
            return CssValueMatchData.fail(descriptor, childrenMatchData);
          }
          else if (lastMatched.getDescriptor() != separator) {
            return CssValueMatchData.success(descriptor, childrenMatchData);
          }
          else {
            return CssValueMatchData.fail(descriptor, childrenMatchData);
          }
        }

        // The matched child is removed by descriptor equality so it cannot match again, and
        // matching continues after its last element.
        restChildrenDescriptors.remove(childMatchData.getDescriptor());
        element = nextElement(childMatchData.getLastMatchedElement(), whitespacesShouldBeIgnored, element);
        first = false;
      }
      else if (!first) {
        break;
      }
      else {
        return CssValueMatchData.fail(descriptor, childrenMatchData);
      }
    }

    if (separator != null && lastIsSeparator(childrenMatchData, separator)) {
      return CssValueMatchData.fail(descriptor, childrenMatchData);
    }

    return CssValueMatchData.success(descriptor, childrenMatchData);
  }

  /**
   * Like ANY, children match in any order and each at most once, but each round takes the single
   * best result from matchFirstLongest. A child that fails is consumed only when it is optional.
   */
  @NotNull
  private CssValueMatchData mapGroupAndDescriptor(@NotNull CssGroupValue descriptor, @Nullable PsiElement element) {
    final Collection<CssValueDescriptor> restChildrenDescriptors = new ArrayList<CssValueDescriptor>(descriptor.getChildren());
    final CssValueDescriptor separator = descriptor.getValuesSeparator();
    final List<CssValueMatchData> childrenMatchData = new ArrayList<CssValueMatchData>();
    final boolean whitespacesShouldBeIgnored = descriptor.isWhitespacesShouldBeIgnored();

    boolean first = true;
    while (!restChildrenDescriptors.isEmpty() && (element != null || first)) {
      // Cleared at once, so a null element allows exactly one pass through the loop.
      first = false;
      if (separator != null && lastIsNotSeparator(childrenMatchData, separator)) {
        CssValueMatchData separatorMatchData = mapValue(element, separator);
        childrenMatchData.add(separatorMatchData);
        // The separator's data is always recorded. It fails the group only when the separator is
        // required and all remaining children are required too.
        if (!separatorMatchData.isMatched() && isRequired(separatorMatchData.getDescriptor()) && isRequired(restChildrenDescriptors)) {
          return CssValueMatchData.fail(descriptor, childrenMatchData);
        }

        element = nextElement(separatorMatchData.getLastMatchedElement(), whitespacesShouldBeIgnored, element);
      }

      final CssValueMatchData childMatchData;
      // With no element, the first remaining optional child is recorded as a success without
      // consuming anything. The loop then ends, because element stays null and first is false.
      if (element == null) {
        CssValueDescriptor optionalChild = findFirstOptional(restChildrenDescriptors);
        if (optionalChild == null) {
          return CssValueMatchData.fail(descriptor, childrenMatchData);
        }

        childMatchData = CssValueMatchData.success(optionalChild);
      }
      else {
        childMatchData = matchFirstLongest(restChildrenDescriptors, element);
      }

      if (childMatchData == null) {
        return CssValueMatchData.fail(descriptor, childrenMatchData);
      }

      childrenMatchData.add(childMatchData);

      // A failed optional child is recorded and removed below, so it is skipped; the position only
      // moves if it recorded an element.
      if (!childMatchData.isMatched() && isRequired(childMatchData.getDescriptor())) {
        return CssValueMatchData.fail(descriptor, childrenMatchData);
      }

      restChildrenDescriptors.remove(childMatchData.getDescriptor());
      element = nextElement(childMatchData.getLastMatchedElement(), whitespacesShouldBeIgnored, element);
    }

    if (separator != null && lastIsSeparator(childrenMatchData, separator)) {
      return CssValueMatchData.fail(descriptor, childrenMatchData);
    }

    return CssValueMatchData.success(descriptor, childrenMatchData);
  }

  /**
   * Matches one alternative among the children. The group counts as required only when every child
   * is required.
   */
  @NotNull
  private CssValueMatchData mapGroupOrDescriptor(@NotNull CssGroupValue descriptor, @Nullable PsiElement element) {
    final boolean required = isRequired(descriptor.getChildren());

    // An empty value satisfies the group only when some alternative is optional.
    if (element == null) {
      return new CssValueMatchData(descriptor, !required);
    }

    final CssValueMatchData matchData = matchFirstLongest(descriptor.getChildren(), element);
    // When the group is optional and no child matched, it succeeds with no children and consumes
    // nothing. Example: children "a" with minOccur 1 and "b" with minOccur 0 against an element
    // matching neither gives success with no consumed element.
    if (required || (matchData != null && matchData.isMatched())) {
      return new CssValueMatchData(descriptor,
                                   matchData != null && matchData.isMatched(),
                                   Collections.singletonList(matchData));
    }

    return CssValueMatchData.success(descriptor);
  }

  /**
   * Tries every descriptor and keeps all results tied for the greatest weight, which is the end
   * offset of the last matched element. After the first success, unmatched results are ignored and
   * earlier ones are cleared. Example: A unmatched, then B and C matched ending at 10 and D at 7,
   * gives {B, C}.
   */
  @NotNull
  private Collection<CssValueMatchData> matchAllLongest(@NotNull final Collection<? extends CssValueDescriptor> descriptors,
                                                        @Nullable PsiElement element) {
    boolean somethingAlreadyMatched = false;
    final Collection<CssValueMatchData> result = new LinkedList<CssValueMatchData>();
    int maxWeight = -1;
    for (CssValueDescriptor descriptor : descriptors) {
      final CssValueMatchData childData = mapValue(element, descriptor);

      if (somethingAlreadyMatched && !childData.isMatched()) {
        continue;
      }

      if (!somethingAlreadyMatched && childData.isMatched()) {
        result.clear();
        somethingAlreadyMatched = true;
      }

      final int weight = weightMatchData(childData);
      if (weight == maxWeight) {
        result.add(childData);
      }
      else if (weight > maxWeight) {
        maxWeight = weight;
        result.clear();
        result.add(childData);
      }
    }

    return result;
  }

  /**
   * Keeps the longest matched and the longest unmatched result separately and prefers the matched
   * one. Returns null only when there are no descriptors.
   */
  @Nullable
  private CssValueMatchData matchFirstLongest(@NotNull Collection<? extends CssValueDescriptor> descriptors,
                                              @Nullable PsiElement element) {
    CssValueMatchData matchedLongestResult = null;
    CssValueMatchData unmatchedLongestResult = null;

    for (CssValueDescriptor child : descriptors) {
      final CssValueMatchData data = mapValue(element, child);

      if (data.isMatched()) {
        matchedLongestResult = compareAndGetMostMatched(matchedLongestResult, data);
      }
      else {
        unmatchedLongestResult = compareAndGetMostMatched(unmatchedLongestResult, data);
      }
    }

    return ObjectUtils.chooseNotNull(matchedLongestResult, unmatchedLongestResult);
  }

  /**
   * A result with no last matched element loses to one that has one. On equal end offsets the
   * first argument wins, so the earlier descriptor in iteration order is kept.
   */
  @Nullable
  private static CssValueMatchData compareAndGetMostMatched(@Nullable CssValueMatchData first, @Nullable CssValueMatchData second) {
    if (first == null && second == null) {
      return null;
    }

    if (first == null) return second;
    if (second == null) return first;

    final PsiElement firstLastMatchedElement = first.getLastMatchedElement();
    final PsiElement secondLastMatchedElement = second.getLastMatchedElement();

    if (firstLastMatchedElement == null) return second;
    if (secondLastMatchedElement == null) return first;

    // Example: end offsets 12 and 12 keep first; 10 and 12 pick second.
    return firstLastMatchedElement.getTextRange().getEndOffset() >= secondLastMatchedElement.getTextRange().getEndOffset() ? first : second;
  }

  /**
   * Compares descriptors by identity. An empty list gives false, so no separator is expected
   * before anything has been recorded.
   */
  private static boolean lastIsNotSeparator(@NotNull List<CssValueMatchData> childrenMatchData, @NotNull CssValueDescriptor separator) {
    final CssValueMatchData lastMatched = ContainerUtil.getLastItem(childrenMatchData);
    return lastMatched != null && lastMatched.getDescriptor() != separator;
  }

  /**
   * Also false on an empty list, so an empty group is never rejected for a trailing separator.
   */
  private static boolean lastIsSeparator(@NotNull List<CssValueMatchData> childrenMatchData, @NotNull CssValueDescriptor separator) {
    final CssValueMatchData lastMatched = ContainerUtil.getLastItem(childrenMatchData);
    return lastMatched != null && lastMatched.getDescriptor() == separator;
  }

  /**
   * Returns the first descriptor whose minOccur is 0, in collection order, or null if there is
   * none.
   */
  @Nullable
  private static CssValueDescriptor findFirstOptional(@NotNull Collection<CssValueDescriptor> descriptors) {
    return ContainerUtil.find(descriptors, new Condition<CssValueDescriptor>() {
      public boolean value(CssValueDescriptor cssValueDescriptor) {
        return !isRequired(cssValueDescriptor);
      }
    });
  }

  @NotNull
  public static List<CssValueDescriptor> getAllRequired(@NotNull Collection<? extends CssValueDescriptor> descriptors) {
    return ContainerUtil.filter(descriptors, new Condition<CssValueDescriptor>() {
      public boolean value(CssValueDescriptor d) {
        return isRequired(d);
      }
    });
  }

  /**
   * Any minOccur other than 0 counts as required.
   */
  private static boolean isRequired(CssValueDescriptor descriptor) {
    return descriptor.getMinOccur() != 0;
  }

  /**
   * True only when every descriptor is required; an empty collection gives true.
   */
  private static boolean isRequired(@NotNull Collection<CssValueDescriptor> descriptors) {
    for (CssValueDescriptor child : descriptors) {
      if (child.getMinOccur() == 0) {
        return false;
      }
    }

    return true;
  }

  /**
   * With no default, a null element yields null.
   */
  @Nullable
  private PsiElement nextElement(@Nullable PsiElement element, boolean whitespacesShouldBeIgnored) {
    return nextElement(element, whitespacesShouldBeIgnored, null);
  }

  /**
   * Finds the next element to match after element and descends to its deepest first term. When
   * element is null, defaultElement is returned, so callers stay in place after a match that
   * recorded nothing. Without a sibling, it climbs to the nearest enclosing term list or term and
   * tries that sibling, then that ancestor's CssTerm parent's sibling.
   */
  @Nullable
  private PsiElement nextElement(@Nullable PsiElement element, boolean whitespacesShouldBeIgnored, @Nullable PsiElement defaultElement) {
    if (element == null) {
      return defaultElement;
    }

    PsiElement nextSibling = nextVisibleSibling(element, whitespacesShouldBeIgnored);
    if (nextSibling == null) {
      final PsiElement parentTermList = PsiTreeUtil.getParentOfType(element, CssTermList.class, CssTerm.class);
      if (parentTermList != null) {
        nextSibling = nextVisibleSibling(parentTermList, whitespacesShouldBeIgnored);
        if (nextSibling == null) {
          final PsiElement parent = parentTermList.getParent();
          if (parent instanceof CssTerm) {
            nextSibling = nextVisibleSibling(parent, whitespacesShouldBeIgnored);
          }
        }
      }
    }

    // A term whose first child is a term list is entered through that list, so nested values
    // continue at their first leaf term.
    if (nextSibling instanceof CssTerm) {
      final PsiElement firstChild = nextSibling.getFirstChild();
      if (firstChild instanceof CssTermList) {
        return CssPsiUtil.getFirstDeepestTerm(nextSibling.getFirstChild());
      }
    }

    return CssPsiUtil.getFirstDeepestTerm(nextSibling);
  }

  /**
   * Skips comments and, when whitespace is ignored, whitespace. The stop element is returned even
   * if it is a comment or whitespace, and any sibling ending past the stop element's end ends the
   * walk with null.
   */
  @Nullable
  private PsiElement nextVisibleSibling(@NotNull PsiElement element, boolean whitespacesShouldBeIgnored) {
    for (PsiElement e = element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (e == myStopElement) {
        return e;
      }

      if (myStopElement != null &&
          e.getTextRange().getEndOffset() > myStopElement.getTextRange().getEndOffset()) {
        return null;
      }

      if (!(e instanceof PsiComment) && (!whitespacesShouldBeIgnored || !(e instanceof PsiWhiteSpace))) {
        return e;
      }
    }

    return null;
  }

  @NotNull
  private static CssValueValidator getValueValidator(@NotNull PsiElement context) {
    final CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(context);
    if (provider == null) {
      return new CssValueValidatorStub();
    }
    else {
      return provider.getValueValidator();
    }
  }

  /**
   * Weight is the end offset of the last matched element, or -1 when there is none, so longer
   * matches weigh more.
   */
  private static int weightMatchData(@NotNull CssValueMatchData matchData) {
    final PsiElement lastMatchedElement = matchData.getLastMatchedElement();
    return lastMatchedElement != null ? lastMatchedElement.getTextRange().getEndOffset() : -1;
  }
}
