// Stand-in for the IDE platform's CodeStyleSettings: only what this project calls.
package com.intellij.psi.codeStyle;

public class CodeStyleSettings {
  private final java.util.Map<Class<?>, CustomCodeStyleSettings> myCustomSettings = new java.util.HashMap<>();

  /** The settings of the class held by these settings, made on first use through its (CodeStyleSettings) constructor. */
  public <T extends CustomCodeStyleSettings> T getCustomSettings(Class<T> aClass) {
    return aClass.cast(myCustomSettings.computeIfAbsent(aClass, c -> {
      try {
        return (CustomCodeStyleSettings)c.getConstructor(CodeStyleSettings.class).newInstance(this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create " + c.getName(), e);
      }
    }));
  }
}
