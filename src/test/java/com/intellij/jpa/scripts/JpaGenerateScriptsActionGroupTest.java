package com.intellij.jpa.scripts;

import com.intellij.database.actions.RunExtensionScriptActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.extensions.PluginId;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaGenerateScriptsActionGroupTest {
  @Test
  void theGroupOffersOneActionPerGeneratorScriptOfTheJpaPlugin(@TempDir Path config) throws Exception {
    String previous = System.getProperty("idea.config.path");
    System.setProperty("idea.config.path", config.toString());
    PluginId.LOADED.add("com.intellij.javaee.jpa");
    try {
      JpaGenerateScriptsActionGroup group = new JpaGenerateScriptsActionGroup();
      assertEquals(0, group.getChildren(null).length);

      Path scripts = Files.createDirectories(config.resolve("extensions/com.intellij.javaee.jpa/orm.generators"));
      Files.writeString(scripts.resolve("Generate POJOs.groovy"), "println 'pojo'");
      Files.writeString(scripts.resolve("Generate DAOs.groovy"), "println 'dao'");
      Files.createDirectories(scripts.resolve("lib"));

      AnAction[] children = group.getChildren(null);
      assertEquals(List.of("Generate DAOs.groovy", "Generate POJOs.groovy"),
                   Arrays.stream(children).map(a -> a.getTemplatePresentation().getText()).toList());
      assertEquals(scripts.resolve("Generate DAOs.groovy"), ((RunExtensionScriptActionGroup.RunScriptAction)children[0]).getScript());
      // no engine for the script's language here: running it does nothing
      children[0].actionPerformed(null);
    }
    finally {
      PluginId.LOADED.remove("com.intellij.javaee.jpa");
      if (previous == null) System.clearProperty("idea.config.path");
      else System.setProperty("idea.config.path", previous);
    }
  }

  @Test
  void withoutTheJpaPluginLoadedThereIsNoPluginId() {
    assertThrows(NullPointerException.class, () -> new JpaGenerateScriptsActionGroup().getChildren(null));
  }
}
