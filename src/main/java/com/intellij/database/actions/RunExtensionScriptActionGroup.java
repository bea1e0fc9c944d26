package com.intellij.database.actions;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.psi.PsiElement;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.jetbrains.annotations.NotNull;

/**
 * A group of the scripts a plug-in keeps in a folder of the IDE's extensions
 * (extensions/&lt;plug-in id&gt;/&lt;scripts directory&gt; in the configuration folder): one action a script file, named
 * by the file, that runs the script with the script engine of its file extension, the project bound as PROJECT and the
 * selected elements as SELECTION.
 */
public abstract class RunExtensionScriptActionGroup extends ActionGroup {
  private static final Logger LOG = Logger.getInstance(RunExtensionScriptActionGroup.class);

  @NotNull
  protected abstract String getScriptsDirectory();

  @NotNull
  protected abstract PluginId getPluginId();

  @NotNull
  protected Path getScriptsPath() {
    // For example, <config>/extensions/<plug-in id>/<scripts directory>. The path is resolved anew
    // on each call.
    return PathManager.getConfigDir().resolve("extensions").resolve(getPluginId().idString()).resolve(getScriptsDirectory());
  }

  /** One action a script in the folder, in the order of their names; none when the folder is missing. */
  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    Path folder = getScriptsPath();
    // A missing folder, or a file in its place, gives no actions.
    if (!Files.isDirectory(folder)) return AnAction.EMPTY_ARRAY;
    try (Stream<Path> files = Files.list(folder)) {
      // Only regular files count; subfolders are skipped. Paths sort by their text. The list is
      // built before the stream is closed.
      List<Path> scripts = files.filter(Files::isRegularFile).sorted().toList();
      // Rebuilt each time the group is asked, so added or removed scripts show up without a
      // restart.
      return scripts.stream().map(RunScriptAction::new).toArray(AnAction[]::new);
    }
    catch (IOException ex) {
      // A folder that cannot be read is logged and gives no actions.
      LOG.warn(ex);
      return AnAction.EMPTY_ARRAY;
    }
  }

  /** Runs one script file. */
  public static class RunScriptAction extends AnAction {
    private final Path myScript;

    public RunScriptAction(@NotNull Path script) {
      // The action text is the file name, extension included.
      super(script.getFileName().toString());
      myScript = script;
    }

    @NotNull
    public Path getScript() {
      return myScript;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
      String name = myScript.getFileName().toString();
      // The engine is picked by the text after the last dot: "a.groovy" gives "groovy". A name
      // with no dot is used whole.
      ScriptEngine engine = new ScriptEngineManager().getEngineByExtension(name.substring(name.lastIndexOf('.') + 1));
      // Without an engine, a warning is logged and nothing runs.
      if (engine == null) {
        LOG.warn("No script engine for " + name);
        return;
      }
      // the script sees the project and the elements the action was invoked on
      engine.put("PROJECT", e == null ? null : e.getProject());
      // With no event, PROJECT is null and SELECTION is empty.
      PsiElement[] selection = e == null ? null : e.getData(LangDataKeys.PSI_ELEMENT_ARRAY);
      // SELECTION is never null: an empty list when nothing is selected.
      engine.put("SELECTION", selection == null ? List.of() : List.of(selection));
      // The reader is closed after eval. Read and script failures are logged, not shown to the
      // user.
      try (Reader reader = Files.newBufferedReader(myScript)) {
        engine.eval(reader);
      }
      catch (IOException | ScriptException ex) {
        LOG.warn(ex);
      }
    }
  }
}
