// Stand-in for the spellchecker plug-in's SpellCheckerDictionaryGenerator: only what this project calls.
package com.intellij.spellchecker.generator;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

import java.util.HashSet;
import java.util.Locale;

/** Collects the words of a project's files for a dictionary. */
public abstract class SpellCheckerDictionaryGenerator {
  protected final Project myProject;

  /**
   * The output folder and name are ignored here, while the platform's generator writes the
   * dictionary there.
   */
  public SpellCheckerDictionaryGenerator(Project project, String dictOutputFolder, String name) {
    myProject = project;
  }

  protected abstract void processFile(PsiFile file, HashSet<String> seenNames);

  /** Adds the words of the owner's tokens: each token without children is split into words. */
  protected void processLeafsNames(PsiElement leafOwner, HashSet<String> seenNames) {
    if (leafOwner.getFirstChild() == null) {
      if (leafOwner instanceof PsiWhiteSpace || leafOwner.getText() == null) return;
      String text = leafOwner.getText();
      PlainTextSplitter.getInstance().split(text, new TextRange(0, text.length()),
                                            range -> addSeenWord(seenNames, range.substring(text), leafOwner.getLanguage()));
      return;
    }
    for (PsiElement child = leafOwner.getFirstChild(); child != null; child = child.getNextSibling()) {
      processLeafsNames(child, seenNames);
    }
  }

  /** Keeps the word, in lower case. */
  protected void addSeenWord(HashSet<String> seenNames, String word, Language language) {
    seenNames.add(word.toLowerCase(Locale.ROOT));
  }
}
