package com.intellij.microservices.ui.diagrams.model

import com.intellij.diagram.DiagramBuilder
import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.ui.diagrams.MsDiagramProvider
import com.intellij.microservices.ui.diagrams.MsDiagramRelationship
import com.intellij.microservices.ui.diagrams.generalGroup
import com.intellij.microservices.ui.diagrams.presentation.MsDiagramEdge
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Modules users and orders serve HTTP paths; web and orders call them by the host users-svc, web also calls an outside
 * host. The diagram opened on the whole project shows the services, the outside host and the requests between them.
 */
class MsDiagramDataModelTest {
  private class Target(url: String, private val methods: Set<String> = setOf("GET")) : UrlTargetInfo {
    private val scheme = url.substringBefore("://", "")
    private val host = url.substringAfter("://", "").substringBefore('/')
    private val pathText = if ("://" in url) "/" + url.substringAfter("://").substringAfter('/', "") else url

    override fun getSchemes(): List<String> = listOfNotNull(scheme.ifEmpty { null })
    override fun getAuthorities(): List<Authority> = listOfNotNull(host.ifEmpty { null }?.let { Authority.Exact(it) })
    override fun getPath(): UrlPath = UrlPath.fromExactString(pathText)
    override fun getMethods(): Set<String> = methods
  }

  private class Provider(private val type: EndpointType, private val targets: Map<Module, List<UrlTargetInfo>>) :
    EndpointsProvider<Module, UrlTargetInfo> {
    override val presentation = FrameworkPresentation(type.queryTag, type.title, null)
    override fun getStatus(project: Project) = EndpointsProvider.Status.HAS_ENDPOINTS
    override fun getEndpointType() = type
    override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<Module> =
      listOf((filter as ModuleEndpointsFilter).module).filter { it in targets }
    override fun getEndpoints(group: Module): Iterable<UrlTargetInfo> = targets.getValue(group)
    override fun getEndpointData(group: Module, endpoint: UrlTargetInfo, dataId: String): Any? =
      if (dataId == EndpointsProvider.URL_TARGET_INFO.name) listOf(endpoint) else null
  }

  private fun module(name: String) = object : Module {
    override fun getName() = name
    override fun toString() = name
  }

  private val users = module("users")
  private val orders = module("orders")
  private val web = module("web")
  private val providers = mutableListOf<EndpointsProvider<*, *>>()

  private fun project(vararg modules: Module) = object : Project {
    private val moduleManager = ModuleManager(modules.toList())

    @Suppress("UNCHECKED_CAST")
    override fun <T> getService(serviceClass: Class<T>): T? = if (serviceClass == ModuleManager::class.java) moduleManager as T else null
  }

  private fun register(provider: EndpointsProvider<*, *>) {
    providers += provider
    EndpointsProvider.EP_NAME.registerExtension(provider)
  }

  @AfterEach
  fun unregister() {
    EndpointsProvider.EP_NAME.extensionList.removeAll(providers)
  }

  private fun model(project: Project): MsDiagramDataModel =
    MsDiagramDataModel(project, MsDiagramProvider(), MsDiagramWholeProjectSeed(project)).apply {
      builder = object : DiagramBuilder {}
      refreshDataModel()
    }

  @Test
  fun nodesAndEdgesOfTheProjectsRequests() {
    register(Provider(EndpointTypes.HTTP_SERVER_TYPE, mapOf(
      users to listOf(Target("/users/{id}"), Target("/users", setOf("POST"))),
      orders to listOf(Target("/orders")))))
    register(Provider(EndpointTypes.HTTP_CLIENT_TYPE, mapOf(
      web to listOf(Target("http://users-svc/users/1"), Target("http://users-svc/users/2"), Target("https://api.pay.com/charge", setOf("POST"))),
      orders to listOf(Target("http://users-svc/users/{userId}"), Target("http://users-svc/users", setOf("DELETE")),
                       Target("http://users-svc/audit")))))

    val model = model(project(users, orders, web))

    assertEquals(setOf("users", "orders", "web", "api.pay.com"), model.nodes.map { model.getNodeName(it) }.toSet())
    val edges = model.edges.map { it as MsDiagramEdge }
      .associate { "${model.getNodeName(it.source)} -> ${model.getNodeName(it.target)}" to it.requests.size }
    // Two calls from web to users are one edge; users-svc is served inside the project, so /audit is no outside call,
    // and DELETE /users is served by no method of users.
    assertEquals(mapOf("web -> users" to 2, "orders -> users" to 1, "web -> api.pay.com" to 1), edges)
    assertTrue(model.edges.all { it.relationship == MsDiagramRelationship.HTTP_REQUEST })
    assertTrue(model.hasElement(MsDiagramExternalEndpoint("api.pay.com")))
  }

  @Test
  fun removedEdgeStaysOutAndNothingFoundIsNotified() {
    register(Provider(EndpointTypes.HTTP_SERVER_TYPE, mapOf(users to listOf(Target("/users")))))
    register(Provider(EndpointTypes.HTTP_CLIENT_TYPE, mapOf(web to listOf(Target("http://users-svc/users")))))
    val project = project(users, web)
    val model = model(project)

    model.removeEdge(model.edges.single())
    model.rebuild(MsDiagramWholeProjectSeed(project))
    assertEquals(emptyList<Any>(), model.edges.toList())
    assertEquals(2, model.nodes.size)

    val before = generalGroup.notified.size
    model(project(orders))
    assertEquals(before + 1, generalGroup.notified.size)
  }
}
