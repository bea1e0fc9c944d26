/*
 * Moves one ruleset between two stylesheet files written to a temporary directory, and checks the
 * text of both files afterwards.
 */
package com.intellij.lang.css.refactoring.moveRuleset;

import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.intellij.lang.css.CSSParserDefinitionTest.read;
import static org.junit.jupiter.api.Assertions.*;

class CssMoveRulesetDialogTest {
  @Test
  void movedRulesetsAreCopiedToTheEndOfTheTargetAndDeletedFromTheSource(@TempDir Path dir) throws IOException {
    // The files are read through the shared project of CSSParserDefinitionTest, so both belong to
    // the same PsiManager.
    StylesheetFile context = (StylesheetFile)read(Files.writeString(dir.resolve("a.css"), "a{}b{}"));
    StylesheetFile target = (StylesheetFile)read(Files.writeString(dir.resolve("t.css"), "c{}"));
    CssRuleset a = PsiTreeUtil.findChildOfType(context, CssRuleset.class);

    CssMoveRulesetDialog.moveRulesetListChildren(context.getVirtualFile(), target, List.of(a), false);

    // The moved ruleset is appended after the target's existing content and removed from the
    // source, which leaves b.
    assertEquals("c{}a{}", target.getText());
    assertEquals("b{}", context.getText());
  }
}
