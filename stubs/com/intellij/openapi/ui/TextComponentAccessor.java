// Stand-in for the IDE platform's TextComponentAccessor: only what this project calls.
package com.intellij.openapi.ui;

import java.awt.Component;

public interface TextComponentAccessor<T extends Component> {
  String getText(T component);

  void setText(T component, String text);
}
