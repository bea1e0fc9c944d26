package com.intellij.microservices.ui.diagrams.utils

import com.google.common.graph.MutableNetwork
import com.google.common.graph.Network
import com.google.common.graph.NetworkBuilder

/** A directed network that allows parallel edges and self-loops. */
fun <N : Any, E : Any> mutableNetworkOf(): MutableNetwork<N, E> =
  NetworkBuilder.directed().allowsParallelEdges(true).allowsSelfLoops(true).build()

/** Adds the nodes and edges of [other]; a node or an edge that is already here stays one. */
operator fun <N : Any, E : Any> MutableNetwork<N, E>.plusAssign(other: Network<N, E>) {
  // Nodes are added first, so the nodes of other that have no edges are kept too.
  other.nodes().forEach { addNode(it) }
  // The incident nodes keep each edge's direction. Guava ignores an edge already present between
  // the same nodes and throws when it joins other nodes.
  other.edges().forEach { addEdge(other.incidentNodes(it), it) }
}
