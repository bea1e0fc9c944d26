package com.intellij.lang.javascript.highlighting.dictionary;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSRecursiveWalkingElementVisitor;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.spellchecker.generator.SpellCheckerDictionaryGenerator;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

class JSDictionaryGenerator extends SpellCheckerDictionaryGenerator {
  private final ProjectFileIndex index;
  private final Project project;

  /**
   * dictionaryProject goes to the base generator, while project is used only to locate the main
   * module root of each processed file.
   */
  JSDictionaryGenerator(Project dictionaryProject,
                                    String dictionaryName,
                                    String dictionaryVersion,
                                    ProjectFileIndex index,
                                    Project project) {
    super(dictionaryProject, dictionaryName, dictionaryVersion);
    this.index = index;
    this.project = project;
  }

  @Override
  protected void processFile(final PsiFile file, final HashSet<String> seenNames) {
    // Excluded files are rejected before the type check, so neither their PSI nor their module
    // root is looked at.
    if (index.isExcluded(file.getVirtualFile())) return;

    if (!(file instanceof JSFile)) return;

    file.accept(new JSRecursiveWalkingElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (element instanceof JSNamedElement) {
          // Local variables are skipped, and returning here also skips super.visitElement, so none
          // of their children are walked.
          if (element instanceof JSVariable && ((JSVariable)element).isLocal()) return;

          processLeafsNames(element, seenNames);
        }
        // Needed to recurse into the children of every other element, whether named or not.
        super.visitElement(element);
      }
    });
    // When no main module root is found for the file, only the names from its PSI are added.
    VirtualFile root = NodeModuleUtil.findMainModuleRoot(project, file.getVirtualFile());
    if (root != null) {
      String name = root.getName();
      // Each range the splitter reports in the root's name becomes one word, always tagged as
      // JavaScript whatever the file's dialect.
      PlainTextSplitter.getInstance().split(name, new TextRange(0, name.length()), range -> {
        String word = range.substring(name);
        addSeenWord(seenNames, word, JavascriptLanguage.INSTANCE);
      });
    }
  }

  @Override
  protected void addSeenWord(HashSet<String> seenNames, String word, Language language) {
    if (word.startsWith("\u0275")) return;
    super.addSeenWord(seenNames, word, language);
  }
}
