// Stand-in for the microservices plug-in's EndpointsProvider: only what this project calls.
package com.intellij.microservices.endpoints

import com.intellij.openapi.project.Project

interface EndpointsProvider<Group : Any, Endpoint : Any> {
  enum class Status { UNAVAILABLE, AVAILABLE, HAS_ENDPOINTS }

  val presentation: FrameworkPresentation

  fun getStatus(project: Project): Status

  fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<Group>

  fun getEndpoints(group: Group): Iterable<Endpoint>

  fun getEndpointType(): EndpointType? = null

  fun getEndpointData(group: Group, endpoint: Endpoint, dataId: String): Any? = null

  fun getEndpointPresentation(group: Group, endpoint: Endpoint): com.intellij.navigation.ItemPresentation? = null

  fun isValidEndpoint(group: Group, endpoint: Endpoint): Boolean = true

  fun getModificationTracker(project: Project): com.intellij.openapi.util.ModificationTracker =
    com.intellij.openapi.util.ModificationTracker.NEVER_CHANGED

  companion object {
    @JvmField
    val EP_NAME: com.intellij.openapi.extensions.ExtensionPointName<EndpointsProvider<*, *>> =
      com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.microservices.endpointsProvider")

    /** The data key of an endpoint's URL targets. */
    @JvmField
    val URL_TARGET_INFO: com.intellij.openapi.util.ValueKey<Iterable<com.intellij.microservices.url.UrlTargetInfo>> =
      com.intellij.openapi.util.ValueKey("UrlTargetInfo")
  }
}
