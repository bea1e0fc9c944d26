// Stand-in for the IDE platform's NodesGroup (a group of diagram nodes drawn together): only what this project calls.
package com.intellij.openapi.graph.builder;

public abstract class NodesGroup {
  public abstract String getGroupName();
}
