/*
 * Builds the graph of HTTP requests from the project's modules to hosts outside it. Every client
 * target of every module is read, and each of its exact authorities that is not in the internal
 * set becomes an external endpoint, joined to the module by an edge. An MQ seed gives an empty
 * graph.
 */
package com.intellij.microservices.ui.diagrams.model.searchers

import com.google.common.graph.Network
import com.intellij.microservices.ui.diagrams.model.MsDiagramEndpoint
import com.intellij.microservices.ui.diagrams.model.MsDiagramExternalEndpoint
import com.intellij.microservices.ui.diagrams.model.MsDiagramMQSeedElement
import com.intellij.microservices.ui.diagrams.model.MsDiagramRequest
import com.intellij.microservices.ui.diagrams.model.MsDiagramSeed
import com.intellij.microservices.ui.diagrams.model.MsDiagramWebservice
import com.intellij.microservices.ui.diagrams.model.MsDiagramWholeProjectSeed
import com.intellij.microservices.ui.diagrams.model.RequestToWebservice
import com.intellij.microservices.ui.diagrams.model.RequestsSearcher
import com.intellij.microservices.ui.diagrams.utils.mutableNetworkOf
import com.intellij.openapi.progress.ProgressIndicator

/**
 * The HTTP requests of the project's modules to hosts outside it: each exact authority of a client URL that is not
 * among [internalAuthorities] becomes an external endpoint.
 */
class RequestsToExternalEndpointsSearcher(private val internalAuthorities: Set<String>) : RequestsSearcher {
  override fun search(seed: MsDiagramSeed, params: RequestsSearcher.SearchParams,
                      indicator: ProgressIndicator?): Network<MsDiagramEndpoint, MsDiagramRequest> {
    val graph = mutableNetworkOf<MsDiagramEndpoint, MsDiagramRequest>()
    // The when covers both seed kinds; an MQ seed returns the empty graph at once, because HTTP
    // requests do not belong to a destination.
    when (seed) {
      is MsDiagramMQSeedElement -> return graph
      is MsDiagramWholeProjectSeed -> Unit
    }
    for ((clientModule, requests) in clientTargets(seed.project, params, indicator)) {
      for (request in requests) {
        // A request with several exact authorities gives one edge per authority; authorities that
        // are not exact give none.
        for (authority in exactAuthorities(request)) {
          if (authority in internalAuthorities) continue
          // Every edge is a new request object, so repeated requests from one module to one host
          // become parallel edges, while equal data-class nodes collapse into one node; addEdge
          // adds missing nodes.
          graph.addEdge(MsDiagramWebservice(clientModule), MsDiagramExternalEndpoint(authority), RequestToWebservice(pathReference(request)))
        }
      }
    }
    return graph
  }
}
