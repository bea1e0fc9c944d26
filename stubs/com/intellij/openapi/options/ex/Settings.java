// Stand-in for the IDE platform's Settings: only what this project calls.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.options.Configurable;

public abstract class Settings {
  public static final DataKey<Settings> KEY = DataKey.create("SettingsEditor");

  public abstract Configurable find(String id);

  public abstract void select(Configurable configurable);
}
