/*
 * Supplies the run-extension-script action group with the scripts folder "orm.generators" and the
 * plugin that owns it.
 */
package com.intellij.jpa.scripts;

import com.intellij.database.actions.RunExtensionScriptActionGroup;
import com.intellij.openapi.extensions.PluginId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class JpaGenerateScriptsActionGroup extends RunExtensionScriptActionGroup {
  private static final String JAVAEE_JPA_PLUGIN_ID = "com.intellij.javaee.jpa";
  private static final String SCRIPTS_FOLDER = "orm.generators";

  @NotNull
  @Override
  protected String getScriptsDirectory() {
    return SCRIPTS_FOLDER;
  }

  @NotNull
  @Override
  protected PluginId getPluginId() {
    // requireNonNull throws NullPointerException if no plugin with this id is registered.
    return Objects.requireNonNull(PluginId.findId(JAVAEE_JPA_PLUGIN_ID));
  }
}
