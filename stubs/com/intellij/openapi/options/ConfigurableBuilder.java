// Stand-in for the IDE platform's ConfigurableBuilder: check boxes kept with their getter and setter.
package com.intellij.openapi.options;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public abstract class ConfigurableBuilder {
  /** A check box: its title, where its value is read from, and where a changed value goes. */
  public record CheckBox(String title, Supplier<Boolean> getter, Consumer<Boolean> setter) {
  }

  private final List<CheckBox> myCheckBoxes = new ArrayList<>();

  protected void checkBox(String title, Supplier<Boolean> getter, Consumer<Boolean> setter) {
    myCheckBoxes.add(new CheckBox(title, getter, setter));
  }

  public List<CheckBox> getCheckBoxes() {
    return myCheckBoxes;
  }
}
