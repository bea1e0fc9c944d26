// Stand-in for the IDE platform's graph library GraphDataModel: only what this project calls.
package com.intellij.openapi.graph.builder;

public abstract class GraphDataModel<N, E> {
}
