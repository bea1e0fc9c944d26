// Stand-in for the IDE platform's ZoomableViewport: only what this project calls.
package com.intellij.ui.components;

public interface ZoomableViewport {
  Magnificator getMagnificator();
}
