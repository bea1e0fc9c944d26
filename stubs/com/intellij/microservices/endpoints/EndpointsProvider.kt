// Stand-in for the microservices plug-in's EndpointsProvider: only what this project calls.
package com.intellij.microservices.endpoints

import com.intellij.openapi.project.Project

interface EndpointsProvider<Group : Any, Endpoint : Any> {
  enum class Status { UNAVAILABLE, AVAILABLE, HAS_ENDPOINTS }

  val presentation: FrameworkPresentation

  fun getStatus(project: Project): Status

  fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<Group>

  fun getEndpoints(group: Group): Iterable<Endpoint>
}
