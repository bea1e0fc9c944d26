package com.intellij.microservices.ui.diagrams.model

import com.google.common.graph.Network
import com.intellij.openapi.progress.ProgressIndicator

/** Finds requests of one kind in the project: the nodes they join and the requests as edges. */
interface RequestsSearcher {
  /**
   * Both flags are handed on to the endpoint filters to widen the search to test sources and to
   * libraries.
   */
  data class SearchParams(val doSearchFromTests: Boolean, val doSearchFromLibraries: Boolean)

  fun search(seed: MsDiagramSeed, params: SearchParams, indicator: ProgressIndicator?): Network<MsDiagramEndpoint, MsDiagramRequest>

  /** The requests from [source] to [target], searched again over the project of the webservice at either end. */
  fun findRequests(source: MsDiagramEndpoint, target: MsDiagramEndpoint, params: SearchParams,
                   indicator: ProgressIndicator?): List<MsDiagramRequest> {
    /**
     * The project comes from the first end that is a webservice. Two ends with no webservice, such
     * as an external host and an MQ destination, give no requests.
     */
    val project = listOf(source, target).firstNotNullOfOrNull { (it as? MsDiagramWebservice)?.module?.project } ?: return emptyList()
    val graph = search(MsDiagramWholeProjectSeed(project), params, indicator)
    /**
     * Guava's edgesConnecting throws for a node that is not in the graph, so missing ends give an
     * empty list instead.
     */
    if (source !in graph.nodes() || target !in graph.nodes()) return emptyList()
    return graph.edgesConnecting(source, target).toList()
  }
}
