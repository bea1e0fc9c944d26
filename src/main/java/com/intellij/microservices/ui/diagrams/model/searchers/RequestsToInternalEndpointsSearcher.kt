/*
 * Builds the graph of HTTP requests between the project's own webservices. The server targets are
 * collected first, and each serving module becomes a node. Then each client target of each module
 * is matched against every serving module's targets, and a match adds an edge from client to
 * server. An MQ seed gives an empty graph.
 */
package com.intellij.microservices.ui.diagrams.model.searchers

import com.google.common.graph.Network
import com.intellij.microservices.ui.diagrams.model.MsDiagramEndpoint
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
 * The webservices of the project (modules with server endpoints) and the HTTP requests between them: a client URL of
 * one module joins each module that serves its path.
 */
class RequestsToInternalEndpointsSearcher : RequestsSearcher {
  override fun search(seed: MsDiagramSeed, params: RequestsSearcher.SearchParams,
                      indicator: ProgressIndicator?): Network<MsDiagramEndpoint, MsDiagramRequest> {
    val graph = mutableNetworkOf<MsDiagramEndpoint, MsDiagramRequest>()
    when (seed) {
      is MsDiagramMQSeedElement -> return graph
      is MsDiagramWholeProjectSeed -> Unit
    }
    val served = serverTargets(seed.project, params, indicator)
    // Serving modules are added as nodes even when nothing calls them; modules that only send
    // requests appear only through their edges.
    served.keys.forEach { graph.addNode(MsDiagramWebservice(it)) }

    for ((clientModule, requests) in clientTargets(seed.project, params, indicator)) {
      for (request in requests) {
        // A request served by several modules gives an edge to each, and a module that serves its
        // own client URL gets a self-loop, which mutableNetworkOf allows.
        for ((serverModule, targets) in served) {
          // One matching target in a module is enough; several matching targets in the same module
          // still give a single edge for this request.
          if (targets.none { isServedBy(request, it) }) continue
          // Only paths and methods were compared, not authorities, and each edge carries a new
          // request object, so repeats stay parallel edges.
          graph.addEdge(MsDiagramWebservice(clientModule), MsDiagramWebservice(serverModule), RequestToWebservice(pathReference(request)))
        }
      }
    }
    return graph
  }
}
