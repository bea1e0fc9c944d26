/*
 * Points the idea.config.path system property at a temporary directory. It then checks that the
 * group offers one run action per script under extensions/com.intellij.javaee.jpa/orm.generators,
 * sorted by file name and without the lib directory. One script is run with a project and
 * selection taken from the event's data context. The property is restored or cleared afterward so
 * later tests see the old value.
 */
package com.intellij.jpa.scripts;

import com.intellij.database.actions.RunExtensionScriptActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaGenerateScriptsActionGroupTest {
  @Test
  void eachGeneratorScriptOfTheLoadedPluginRunsWithTheProjectAndSelection(@TempDir Path config) throws Exception {
    String previous = System.getProperty("idea.config.path");
    System.setProperty("idea.config.path", config.toString());
    try {
      JpaGenerateScriptsActionGroup group = new JpaGenerateScriptsActionGroup();
      // No actions while the scripts directory does not exist yet.
      assertEquals(0, group.getChildren(null).length);

      Path scripts = Files.createDirectories(config.resolve("extensions/com.intellij.javaee.jpa/orm.generators"));
      Path out = config.resolve("out.txt");
      // The Groovy script writes "<project name> <selection size>" to out.txt. Backslashes become
      // forward slashes so a Windows path stays valid inside the Groovy string literal.
      Files.writeString(scripts.resolve("Generate POJOs.groovy"),
                        "new File('" + out.toString().replace("\\", "/") + "').text = \"${PROJECT.name} ${SELECTION.size()}\"");
      Files.writeString(scripts.resolve("Generate DAOs.groovy"), "println 'dao'");
      // A lib subdirectory must not show up as an action.
      Files.createDirectories(scripts.resolve("lib"));

      AnAction[] children = group.getChildren(null);
      // Children are sorted by file name, so DAOs comes before POJOs.
      assertEquals(List.of("Generate DAOs.groovy", "Generate POJOs.groovy"),
                   Arrays.stream(children).map(a -> a.getTemplatePresentation().getText()).toList());
      assertEquals(scripts.resolve("Generate DAOs.groovy"), ((RunExtensionScriptActionGroup.RunScriptAction)children[0]).getScript());

      Project project = new Project() {
        @Override public String getName() { return "shop"; }
      };
      PsiElement[] selection = {new PsiElement() {}, new PsiElement() {}};
      // The data context answers by key name: the project for PROJECT and the two-element
      // selection for PSI_ELEMENT_ARRAY. The script sees them as PROJECT and SELECTION, so it
      // writes "shop 2".
      children[1].actionPerformed(new AnActionEvent(id -> id.equals(CommonDataKeys.PROJECT.getName()) ? project
                                                          : id.equals(LangDataKeys.PSI_ELEMENT_ARRAY.getName()) ? selection : null,
                                                    new Presentation()));
      assertEquals("shop 2", Files.readString(out));
    }
    finally {
      // Put the property back exactly as found, removing it if it was unset.
      if (previous == null) System.clearProperty("idea.config.path");
      else System.setProperty("idea.config.path", previous);
    }
  }
}
