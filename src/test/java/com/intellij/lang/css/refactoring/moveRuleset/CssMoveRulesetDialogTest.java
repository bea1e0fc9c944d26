package com.intellij.lang.css.refactoring.moveRuleset;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.TestCssTree.N;
import com.intellij.psi.css.TestCssTree.Ruleset;
import com.intellij.psi.css.TestCssTree.RulesetList;
import com.intellij.psi.css.TestCssTree.Sheet;
import com.intellij.psi.css.TestCssTree.Stylesheet;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssMoveRulesetDialogTest {
  @Test
  void movedRulesetsAreCopiedToTheEndOfTheTargetAndDeletedFromTheSource() {
    VirtualFile contextFile = new LightVirtualFile("a.css", null, "");
    Ruleset a = new Ruleset(new N("a{}"));
    Ruleset b = new Ruleset(new N("b{}"));
    Sheet context = new Sheet(new Stylesheet(new RulesetList(a, b)));
    RulesetList targetList = new RulesetList(new Ruleset(new N("c{}"))) {
      @Override
      public PsiElement add(@NotNull PsiElement element) {
        return addAfter(new N().text(element.getText()), getLastChild());
      }
    };
    Sheet target = new Sheet(new Stylesheet(targetList)) {
      @Override
      public PsiManager getManager() {
        return new PsiManager() {
          @Override
          public @NotNull Project getProject() {
            return new Project() {};
          }

          @Override
          public PsiFile findFile(VirtualFile file) {
            return file == contextFile ? context : null;
          }
        };
      }
    };

    CssMoveRulesetDialog.moveRulesetListChildren(contextFile, target, List.of(a), false);

    assertEquals("c{}a{}", targetList.getText());
    assertEquals("b{}", context.getText());
  }
}
