// Stand-in for the IDE platform's IPopupChooserBuilder: only what this project calls.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;
import com.intellij.util.Function;

import javax.swing.ListCellRenderer;

public class IPopupChooserBuilder<T> {
  public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
    return this;
  }

  public IPopupChooserBuilder<T> setTitle(String title) {
    return this;
  }

  public IPopupChooserBuilder<T> setMovable(boolean movable) {
    return this;
  }

  /**
   * The callback is dropped here; the platform calls it with the item the user picks.
   */
  public IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) {
    return this;
  }

  public IPopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) {
    return this;
  }

  public JBPopup createPopup() {
    return new JBPopup() {
    };
  }
}
