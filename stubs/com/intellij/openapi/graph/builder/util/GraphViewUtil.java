// Stand-in for the IDE platform's graph library GraphViewUtil: only what this project calls.
package com.intellij.openapi.graph.builder.util;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.graph.view.Graph2DView;

public class GraphViewUtil {
  /**
   * Registers nothing here, unlike the platform.
   */
  public static void addDataProvider(Graph2DView view, DataProvider provider) {
  }

  public static ActionGroup getCommonToolbarActions() {
    return new DefaultActionGroup("graph", false);
  }
}
