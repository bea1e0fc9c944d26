package com.intellij.database.model.diff;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareToggleAction;
import org.jetbrains.annotations.NotNull;

/** A check option of the schema diff, such as ignoring case; its value is kept for the application under its key. */
public class DbDiffCheckOption extends DumbAwareToggleAction {
  private final String myKey;
  private final String myShortcut;

  public DbDiffCheckOption(@NotNull String key, @NotNull String text, @NotNull String shortcut) {
    super(text);
    myKey = key;
    myShortcut = shortcut;
  }

  /** The stored value of the option; off until it is turned on. */
  public static boolean getOption(@NotNull String key) {
    // getBoolean gives false for a key never set, so every option starts off.
    return PropertiesComponent.getInstance().getBoolean(storageKey(key));
  }

  private static String storageKey(String key) {
    // The prefix keeps these options apart from other application properties: key "Case" is stored
    // as "DbDiffCheckOption.Case".
    return "DbDiffCheckOption." + key;
  }

  public @NotNull String getShortcut() {
    return myShortcut;
  }

  @Override
  public boolean isSelected(AnActionEvent e) {
    // Read anew on each call, so every action with the same key shows the same state.
    return getOption(myKey);
  }

  @Override
  public void setSelected(AnActionEvent e, boolean state) {
    // Stored for the whole application, not for a project.
    PropertiesComponent.getInstance().setValue(storageKey(myKey), state);
  }
}
