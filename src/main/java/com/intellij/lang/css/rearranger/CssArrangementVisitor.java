/*
 * Walks a stylesheet's PSI tree and builds a tree of CssArrangementEntry objects for rulesets,
 * media blocks and declarations. Rulesets and media blocks that intersect none of the given ranges
 * are skipped along with everything inside them. A stack holds the enclosing entry, and
 * createNewEntry attaches each new entry as a child of the stack top, or to the top-level list
 * when the stack is empty. Callers start at visitCssStylesheet and then read getTopLevelEntries.
 */
package com.intellij.lang.css.rearranger;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Stack;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Traverses AST tree of style sheet source code and creates {@link CssArrangementEntry simple rule entries} for further processing.
 */
class CssArrangementVisitor {
  private final List<CssArrangementEntry> myTopLevelEntries = new SmartList<>();
  @NotNull private final Collection<? extends TextRange> myRanges;

  /**
   * The top of the stack is the entry whose children are currently being collected; each push is
   * matched by a pop in a finally block, so a failure inside a child leaves the nesting balanced.
   */
  @NotNull private final Stack<CssArrangementEntry> myStack = new Stack<>();

  private final boolean mySortByName;
  @NotNull private final Language myLanguage;

  CssArrangementVisitor(@NotNull Collection<? extends TextRange> ranges,
                        boolean sortByName,
                        @NotNull Language language) {
    myRanges = ranges;
    mySortByName = sortByName;
    myLanguage = language;
  }

  public void visitCssStylesheet(@NotNull CssStylesheet stylesheet) {
    CssRulesetList rulesetList = stylesheet.getRulesetList();

    visitCssRulesetList(rulesetList);
  }

  public void visitCssRulesetList(CssRulesetList rulesetList) {
    for (PsiElement child = rulesetList.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof CssRuleset) {
        visitCssRuleset((CssRuleset)child);
      } else if (child instanceof CssMedia) {
        visitCssMedia((CssMedia)child);
      }
    }
  }

  public void visitCssRuleset(@NotNull CssRuleset ruleset) {
    // With an empty ranges collection nothing passes this check, so no entries are produced.
    if (!isWithinBounds(ruleset.getTextRange(), myRanges)) return;

    PsiElement firstChild = ruleset.getFirstChild();
    // A name is taken only when the first child is a declaration; otherwise the name is null,
    // which gives the entry an offset-based name when it is nested.
    String name = firstChild instanceof CssDeclaration ? ((CssDeclaration)firstChild).getName() : null;

    CssArrangementEntry entry = createNewEntry(ruleset.getTextRange(), name);
    myStack.push(entry);
    try {
      CssBlock block = ruleset.getBlock();
      if (block != null) {
        visitCssBlock(block);
      }
    }
    finally {
      myStack.pop();
    }
  }

  private void visitCssMedia(CssMedia media) {
    if (!isWithinBounds(media.getTextRange(), myRanges)) return;

    CssArrangementEntry entry = createNewEntry(media.getTextRange(), null);
    myStack.push(entry);
    try {
      for (PsiElement child = media.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof CssRuleset) {
          visitCssRuleset((CssRuleset)child);
        } else if (child instanceof CssBlock) {
          visitCssBlock((CssBlock)child);
        }
      }
    }
    finally {
      myStack.pop();
    }
  }

  public void visitCssBlock(@NotNull CssBlock block) {
    for (PsiElement child = block.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof CssRuleset) {
        visitCssRuleset((CssRuleset)child);
      } else if (child instanceof CssMedia) {
        visitCssMedia((CssMedia)child);
      } else if (child instanceof CssDeclaration) {
        visitCssDeclaration((CssDeclaration)child);
      }
    }
  }

  public void visitCssDeclaration(@NotNull CssDeclaration declaration) {
    // Declarations are not range-checked and never pushed, so they are always leaves attached to
    // the enclosing ruleset, media block or top level.
    createNewEntry(getTextRangeForRearrangement(declaration), declaration.getPropertyName());
  }

  /**
   * We need to rearrange css properties with comments together, e.g:
   *  <pre>
   *    ...
   *    width : 10px; // Some invaluable comment
   *    height: 10px;
   *    ...
   *  <pre/>
   *
   * should be reordered this way:
   *
   *  <pre>
   *    ...
   *    height: 10px;
   *    width : 10px; // Some invaluable comment
   *    ...
   *  <pre/>
   */
  private static TextRange getTextRangeForRearrangement(@NotNull PsiElement psiElement) {
    int start = psiElement.getTextRange().getStartOffset();
    int end = psiElement.getTextRange().getEndOffset();

    PsiElement next = psiElement;

    while ((next = next.getNextSibling()) != null) {
      if (next instanceof PsiComment || (next instanceof LeafPsiElement && ((LeafPsiElement)next).getElementType() == CssElementTypes.CSS_SEMICOLON)) {
        end = next.getTextRange().getEndOffset();
      } else if (next instanceof PsiWhiteSpace && !next.getText().contains("\n")) {
        continue;
      } else {
        break;
      }
    }

    return TextRange.create(start, end);
  }

  @NotNull
  private CssArrangementEntry createNewEntry(@NotNull TextRange range, @Nullable String propertyName) {
    CssArrangementEntry current = getCurrent();
    CssArrangementEntry entry = new CssArrangementEntry(propertyName, current, range, mySortByName, myLanguage);
    if (current == null) {
      myTopLevelEntries.add(entry);
    } else {
      current.addChild(entry);
    }
    return entry;
  }

  @Nullable
  private CssArrangementEntry getCurrent() {
    return myStack.isEmpty() ? null : myStack.peek();
  }

  List<CssArrangementEntry> getTopLevelEntries() {
    return myTopLevelEntries;
  }

  private static boolean isWithinBounds(@NotNull TextRange range, @NotNull Collection<? extends TextRange> ranges) {
    // Any overlap with any range counts as within bounds, so a ruleset only partly inside a range
    // is still visited whole.
    return ContainerUtil.or(ranges, textRange -> textRange.intersects(range));
  }
}
