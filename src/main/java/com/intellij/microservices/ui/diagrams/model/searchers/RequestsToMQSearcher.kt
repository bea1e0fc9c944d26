/*
 * Builds the graph of the MQ destinations that the project's modules use. Every resolver of every
 * registered resolver factory is asked for the variants of each type it supports. Each variant
 * with a call site inside a module becomes an edge from that module to a destination named by the
 * call site's text. A whole-project seed keeps every destination, while an MQ seed keeps only the
 * destination equal to its own.
 */
package com.intellij.microservices.ui.diagrams.model.searchers

import com.google.common.graph.Network
import com.intellij.microservices.mq.MQDestination
import com.intellij.microservices.mq.MQResolverFactory
import com.intellij.microservices.ui.diagrams.model.MsDiagramEndpoint
import com.intellij.microservices.ui.diagrams.model.MsDiagramMQDestination
import com.intellij.microservices.ui.diagrams.model.MsDiagramMQSeedElement
import com.intellij.microservices.ui.diagrams.model.MsDiagramRequest
import com.intellij.microservices.ui.diagrams.model.MsDiagramSeed
import com.intellij.microservices.ui.diagrams.model.MsDiagramWebservice
import com.intellij.microservices.ui.diagrams.model.MsDiagramWholeProjectSeed
import com.intellij.microservices.ui.diagrams.model.RequestToMQ
import com.intellij.microservices.ui.diagrams.model.RequestsSearcher
import com.intellij.microservices.ui.diagrams.utils.mutableNetworkOf
import com.intellij.microservices.uast.mq.CallSiteMQTargetInfo
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.progress.ProgressIndicator

/**
 * The MQ destinations that the project's modules use: each call site the MQ resolvers find joins its module to the
 * destination named by the call's argument. An MQ seed keeps only its destination.
 */
class RequestsToMQSearcher : RequestsSearcher {
  override fun search(seed: MsDiagramSeed, params: RequestsSearcher.SearchParams,
                      indicator: ProgressIndicator?): Network<MsDiagramEndpoint, MsDiagramRequest> {
    val graph = mutableNetworkOf<MsDiagramEndpoint, MsDiagramRequest>()
    // Null means no filter; for an MQ seed only uses of its destination are kept.
    val onlyDestination = when (seed) {
      is MsDiagramMQSeedElement -> seed.destination
      is MsDiagramWholeProjectSeed -> null
    }
    for (factory in MQResolverFactory.EP_NAME.extensionList) {
      for (resolver in factory.forProject(seed.project)) {
        for (type in resolver.supportedTypes) {
          for (info in resolver.getVariants(type)) {
            // Cancellation is checked per variant, since resolvers can return many of them.
            indicator?.checkCanceled()
            // Variants that are not call-site infos or have no call site are skipped, as are call
            // sites outside any module on the next line.
            val callSite = (info as? CallSiteMQTargetInfo)?.callSite ?: continue
            val module = ModuleUtilCore.findModuleForPsiElement(callSite) ?: continue
            // The name is the call site's text with surrounding double quotes trimmed: text
            // "orders" with its quotes gives orders, and null text gives an empty name.
            val destination = MQDestination(info.type, callSite.text.orEmpty().trim('"'))
            // The seed's destination must be equal to the destination built here, type and name
            // together.
            if (onlyDestination != null && destination != onlyDestination) continue
            // Each use is its own request object, so several uses of one destination from one
            // module become parallel edges.
            graph.addEdge(MsDiagramWebservice(module), MsDiagramMQDestination(destination), RequestToMQ(destination))
          }
        }
      }
    }
    return graph
  }
}
