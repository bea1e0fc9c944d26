// Stand-in for the IDE platform's PopupStep: only what this project calls.
package com.intellij.openapi.ui.popup;

public interface PopupStep<T> {
  PopupStep<?> FINAL_CHOICE = null;

  PopupStep<?> onChosen(T selectedValue, boolean finalChoice);

  default boolean isMnemonicsNavigationEnabled() {
    return false;
  }
}
