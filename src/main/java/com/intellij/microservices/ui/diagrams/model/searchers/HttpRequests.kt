/*
 * Collects, per module, the URL targets of HTTP server or client endpoints from the registered
 * endpoint providers, and decides whether a client URL is served by a server URL.
 * collectUrlTargets walks every module and, for each provider of the wanted endpoint type, gets
 * targets through urlTargetsOf. serverTargets and clientTargets are the two uses of it that the
 * searchers call. isServedBy matches a client target against a server target by path segments and
 * HTTP methods. exactAuthorities and pathReference turn a target into the host names and the
 * reference that the diagram's edges carry.
 */
package com.intellij.microservices.ui.diagrams.model.searchers

import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.microservices.ui.diagrams.model.RequestsSearcher
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project

/** The URL targets of the endpoints of one type that each module of the project has, by module. */
internal fun collectUrlTargets(project: Project, type: EndpointType, params: RequestsSearcher.SearchParams,
                               indicator: ProgressIndicator?): Map<Module, List<UrlTargetInfo>> {
  // A LinkedHashMap keeps modules in the order ModuleManager lists them, so graphs built from the
  // map add nodes in that order.
  val result = LinkedHashMap<Module, MutableList<UrlTargetInfo>>()
  for (module in ModuleManager.getInstance(project).modules) {
    // Cancellation is checked once per module; with a null indicator nothing is checked.
    indicator?.checkCanceled()
    val filter = ModuleEndpointsFilter(module, params.doSearchFromTests, params.doSearchFromLibraries)
    for (provider in EndpointsProvider.EP_NAME.extensionList) {
      // Providers of any other endpoint type are skipped, so one loop serves both the server and
      // the client collection.
      if (provider.getEndpointType() != type) continue
      // The cast only lets the provider's own group and endpoint objects pass back into the same
      // provider.
      @Suppress("UNCHECKED_CAST")
      val targets = urlTargetsOf(provider as EndpointsProvider<Any, Any>, project, filter)
      // The list is created on the first non-empty result, so a module whose providers give no
      // targets has no entry in the map.
      if (targets.isNotEmpty()) result.getOrPut(module) { mutableListOf() }.addAll(targets)
    }
  }
  return result
}

private fun urlTargetsOf(provider: EndpointsProvider<Any, Any>, project: Project, filter: ModuleEndpointsFilter): List<UrlTargetInfo> {
  // A provider that reports itself unavailable contributes nothing.
  if (provider.getStatus(project) == EndpointsProvider.Status.UNAVAILABLE) return emptyList()
  val targets = mutableListOf<UrlTargetInfo>()
  for (group in provider.getEndpointGroups(project, filter)) {
    for (endpoint in provider.getEndpoints(group)) {
      if (!provider.isValidEndpoint(group, endpoint)) continue
      // Endpoint data is fetched by the URL target key's name, and a value that is not an
      // Iterable, null included, skips the endpoint.
      @Suppress("UNCHECKED_CAST")
      val data = provider.getEndpointData(group, endpoint, EndpointsProvider.URL_TARGET_INFO.name) as? Iterable<UrlTargetInfo> ?: continue
      targets.addAll(data)
    }
  }
  return targets
}

/**
 * Targets of server endpoints: the URLs each module serves.
 */
internal fun serverTargets(project: Project, params: RequestsSearcher.SearchParams, indicator: ProgressIndicator?) =
  collectUrlTargets(project, EndpointTypes.HTTP_SERVER_TYPE, params, indicator)

/**
 * Targets of client endpoints: the URLs each module requests.
 */
internal fun clientTargets(project: Project, params: RequestsSearcher.SearchParams, indicator: ProgressIndicator?) =
  collectUrlTargets(project, EndpointTypes.HTTP_CLIENT_TYPE, params, indicator)

/** The exact authorities (hosts) of a URL target. */
internal fun exactAuthorities(target: UrlTargetInfo): List<String> =
  target.authorities.filterIsInstance<Authority.Exact>().map { it.text() }

/** The reference of a requested URL, with its schemes, authorities and path. */
internal fun pathReference(target: UrlTargetInfo): UrlPathReference =
  UrlPathReference(UrlPathContext.supportingSchemes(target.schemes).withAuthorities(exactAuthorities(target)).subContext(target.path))

/**
 * Whether a request to [request] is served by [served]: the paths have as many segments (empty ones aside), each
 * equal or a variable on either side, and the HTTP methods meet when both name some.
 */
internal fun isServedBy(request: UrlTargetInfo, served: UrlTargetInfo): Boolean {
  // Empty segments are dropped on both sides before the counts are compared.
  val requestSegments = request.path.segments.filter { it.isNotEmpty() }
  val servedSegments = served.path.segments.filter { it.isNotEmpty() }
  // For example, a request a/b/c against a served a/{id} has 3 segments against 2, so it does not
  // match.
  if (requestSegments.size != servedSegments.size) return false
  // For example, request segments users, 42 against served users, {id}: users equals users and
  // {id} is a variable, so the paths match.
  val pathsMatch = requestSegments.zip(servedSegments).all { (a, b) -> a == b || isVariable(a) || isVariable(b) }
  if (!pathsMatch) return false
  // An empty method list on either side accepts any method: request GET against served POST fails,
  // while a request with no method against served POST passes.
  return request.methods.isEmpty() || served.methods.isEmpty() || request.methods.any { it in served.methods }
}

/**
 * A segment counts as a variable when it is wrapped in braces, as in {id}; {} also counts.
 */
private fun isVariable(segment: String): Boolean = segment.length > 1 && segment.startsWith("{") && segment.endsWith("}")
