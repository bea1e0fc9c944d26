/*
 * Finds groups of CSS blocks that share at least a bound number of equal declarations. visitNode
 * walks a stylesheet or XML file. For each block with enough declarations it hashes every
 * declaration, files it in the shared cache by hash, and merges the block's hash set into
 * duplicatesMap. hashingFinished then takes each entry that has more than one block, looks its
 * declarations back up in the cache, and passes them to the collector as fragments. Both maps only
 * grow, so every visitNode call must come before hashingFinished.
 */
package com.intellij.dupLocator;

import com.intellij.css.util.CssPsiUtil;
import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.usageView.UsageInfo;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CssDuplocateVisitor implements DuplocateVisitor {
  /**
   * Each key is a set of declaration hashes, and every block in its value contains all of them;
   * for each key, only the candidate with the most blocks is kept.
   */
  private final Map<IntSet, MyDuplicateData> duplicatesMap = new HashMap<>();
  /**
   * Every declaration seen, grouped by hash; hashingFinished uses it to turn hashes back into
   * concrete declarations.
   */
  private final Int2ObjectMap<List<CssDeclaration>> cache = new Int2ObjectOpenHashMap<>();

  private final FragmentsCollector myCollector;
  private final int myLowerBound;


  /**
   * A candidate group; while it holds a single block, it is not yet a duplicate.
   */
  private static class MyDuplicateData {
    Set<CssBlock> myBlocks;
    IntSet myDeclarationHashes;

    /**
     * Leaves both fields null; the caller must set them before the entry is used.
     */
    MyDuplicateData() {
    }

    boolean isTrivial() {
      return myBlocks.size() == 1;
    }

    MyDuplicateData(CssBlock ruleset, IntSet declarationHashes) {
      myBlocks = new HashSet<>();
      myBlocks.add(ruleset);
      myDeclarationHashes = declarationHashes;
    }
  }

  public CssDuplocateVisitor(FragmentsCollector collector, int lowerBound) {
    myCollector = collector;
    myLowerBound = lowerBound;
  }

  /**
   * Appends the declaration to the list for its hash, creating the list on first use, and returns
   * the hash.
   */
  private static int cache(Int2ObjectMap<List<CssDeclaration>> cache, @NotNull CssDeclaration element) {
    int hash = CssPsiUtil.hashCodeForElement(element);
    if (cache == null) {
      cache = new Int2ObjectOpenHashMap<>();
    }
    List<CssDeclaration> elements = cache.get(hash);
    if (elements == null) {
      elements = new ArrayList<>();
      cache.put(hash, elements);
    }
    elements.add(element);
    return hash;
  }

  /**
   * Builds a new set of the hashes found in both inputs; neither input is modified.
   */
  private static IntSet intersect(IntSet o1, IntSet o2) {
    IntSet result = new IntOpenHashSet();

    IntIterator iterator = o1.iterator();
    while (iterator.hasNext()) {
      int hash = iterator.nextInt();
      if (o2.contains(hash)) {
        result.add(hash);
      }
    }
    return result;
  }

  /**
   * Replaces an entry with the same hash set only when the new one has strictly more blocks; on a
   * tie, the earlier entry stays.
   */
  private static void addDuplicate(Map<IntSet, MyDuplicateData> duplicatesMap, MyDuplicateData duplicateData) {
    MyDuplicateData concurrent = duplicatesMap.get(duplicateData.myDeclarationHashes);
    if (concurrent == null || concurrent.myBlocks.size() < duplicateData.myBlocks.size()) {
      duplicatesMap.put(duplicateData.myDeclarationHashes, duplicateData);
    }
  }

  /**
   * Example with a bound of 2 and an existing entry {a,b,c}->{B1}: block B2 with {a,b,d} has
   * intersection {a,b}, whose size 2 is at least 2, so {a,b}->{B1,B2} is queued; since 2 is not 3,
   * B2 is also stored alone as {a,b,d}->{B2}.
   */
  private void addNewDuplicates(CssBlock block, IntSet declarationHashes, Map<IntSet, MyDuplicateData> duplicatesMap) {
    // [block] is added on its own unless an existing entry already shares all of its declarations
    boolean addTrivialDuplicate = true;

    // New entries are queued and added after the loop, because putting into a HashMap while
    // iterating its values would break the iteration.
    List<MyDuplicateData> newDuplicateDataList = new ArrayList<>();
    for (MyDuplicateData duplicateData : duplicatesMap.values()) {
      IntSet candidateDeclHashes = intersect(declarationHashes, duplicateData.myDeclarationHashes);
      int commonCount = candidateDeclHashes.size();
      if (commonCount >= myLowerBound) {
        if (commonCount == declarationHashes.size()) {
          addTrivialDuplicate = false;
        }

        MyDuplicateData newDuplicateData = new MyDuplicateData();
        newDuplicateData.myDeclarationHashes = candidateDeclHashes;
        // The block set is copied so the existing entry stays unchanged and can still match later
        // blocks.
        newDuplicateData.myBlocks = new HashSet<>(duplicateData.myBlocks);
        newDuplicateData.myBlocks.add(block);
        newDuplicateDataList.add(newDuplicateData);
      }
    }

    if (addTrivialDuplicate) {
      addDuplicate(duplicatesMap, new MyDuplicateData(block, declarationHashes));
    }

    for (MyDuplicateData newDuplicateData : newDuplicateDataList) {
      addDuplicate(duplicatesMap, newDuplicateData);
    }
  }

  /**
   * Each list holds one block's declarations. Declarations are ordered by text offset and
   * fragments by start offset, and all fragments are reported with the same hash and cost;
   * fragments[0] is read, so the pattern must contain at least one list.
   */
  private void addPattern(Collection<List<CssDeclaration>> pattern, int hash) {
    List<PsiFragment> fragmentList = new ArrayList<>();
    for (List<CssDeclaration> block : pattern) {
      block.sort(Comparator.comparingInt(PsiElement::getTextOffset));
      PsiFragment fragment = new PsiFragment(block) {
        @Override
        public boolean isEqual(PsiElement[] newElements, int discardCost) {
          // The group is already fixed by its shared hashes, so fragments are not compared again.
          return true;
        }

        @Override
        public UsageInfo getUsageInfo() {
          // The target is the declarations' common parent, widened to the enclosing block and then
          // to its ruleset when there is one; the result is null if no block encloses them.
          PsiElement parent = PsiTreeUtil.findCommonParent(getElements());
          parent = PsiTreeUtil.getParentOfType(parent, CssBlock.class, false);
          PsiElement ruleset = PsiTreeUtil.getParentOfType(parent, CssRuleset.class, false);
          if (ruleset != null) {
            parent = ruleset;
          }
          return parent != null ? new UsageInfo(parent) : null;
        }
      };
      fragmentList.add(fragment);
    }

    fragmentList.sort(Comparator.comparingInt(PsiFragment::getStartOffset));
    PsiFragment[] fragments = fragmentList.toArray(new PsiFragment[0]);

    PsiFragment first = fragments[0];
    // The cost is the number of declarations in the earliest fragment.
    int cost = first.getElements().length;
    for (PsiFragment fragment : fragments) {
      myCollector.add(hash, cost, fragment);
    }
  }

  @Override
  public void visitNode(@NotNull PsiElement node) {
    final PsiFile file = node.getContainingFile();
    // Only stylesheet and XML files are handled, and the whole containing file is walked, not just
    // the given node.
    if (!(file instanceof StylesheetFile || file instanceof XmlFile)) return;
    file.accept(new CssElementVisitor() {
      @Override
      public void visitCssBlock(CssBlock block) {
        CssDeclaration[] declarations = block.getDeclarations();
        // Blocks with fewer declarations than the bound cannot share enough, so they are neither
        // cached nor matched.
        if (declarations.length >= myLowerBound) {
          IntSet blockHashes = new IntOpenHashSet();
          for (CssDeclaration declaration : declarations) {
            int declarationHash = cache(cache, declaration);
            // Equal declarations within one block collapse into a single hash in the set, though
            // each one is cached.
            blockHashes.add(declarationHash);
          }

          addNewDuplicates(block, blockHashes, duplicatesMap);
        }
      }

      @Override
      public void visitElement(@NotNull PsiElement element) {
        // Recursing into children is what reaches nested blocks.
        element.acceptChildren(this);
      }
    });
  }

  @Override
  public void hashingFinished() {
    // The PSI is read here through parent lookups and offsets, so the work runs in a read action.
    ApplicationManager.getApplication().runReadAction(() -> {
      for (MyDuplicateData keyValue : duplicatesMap.values()) {
        if (keyValue.isTrivial()) continue;

        Map<CssBlock, List<CssDeclaration>> rulesets2declarations = new HashMap<>();
        IntIterator iterator = keyValue.myDeclarationHashes.iterator();
        while (iterator.hasNext()) {
          int hash = iterator.nextInt();
          // The cache holds declarations with this hash from every visited block; the check below
          // keeps only those from this group's blocks.
          List<CssDeclaration> cssDeclarations = cache.get(hash);
          for (CssDeclaration declaration : cssDeclarations) {
            CssBlock ruleset = PsiTreeUtil.getParentOfType(declaration, CssBlock.class);
            assert ruleset != null;

            // only declarations from the blocks of this duplicate are collected
            if (keyValue.myBlocks.contains(ruleset)) {
              List<CssDeclaration> declarations = rulesets2declarations.computeIfAbsent(ruleset, k -> new ArrayList<>());
              declarations.add(declaration);
            }
          }
        }
        // The set's own hash code serves as the group's id, so equal hash sets give the same id.
        addPattern(rulesets2declarations.values(), keyValue.myDeclarationHashes.hashCode());
      }
    });
  }
}
