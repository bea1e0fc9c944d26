/*
 * Checks that the microservices diagram model turns endpoint providers and MQ resolvers into nodes
 * and edges. Target splits a URL string into scheme, host and path. Provider serves fixed targets
 * per module for one endpoint type, and project() stubs a project whose file index reads
 * fileModules. model() builds a data model on a whole-project seed, gives it an empty builder and
 * refreshes it. Registered providers and factories are kept in lists so unregister removes exactly
 * those after each test, as the extension lists are shared.
 */
package com.intellij.microservices.ui.diagrams.model

import com.intellij.diagram.DiagramBuilder
import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.mq.MQAccessTypes
import com.intellij.microservices.mq.MQDestination
import com.intellij.microservices.mq.MQResolver
import com.intellij.microservices.mq.MQResolverFactory
import com.intellij.microservices.mq.MQTargetInfo
import com.intellij.microservices.mq.MQType
import com.intellij.microservices.mq.NamedMQType
import com.intellij.microservices.uast.mq.CallSiteMQTargetInfo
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
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.testFramework.LightVirtualFile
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
    /**
     * substringBefore with a default returns "" when "://" is absent, which the getters below turn
     * into an empty list.
     */
    private val scheme = url.substringBefore("://", "")
    private val host = url.substringAfter("://", "").substringBefore('/')
    private val pathText = if ("://" in url) "/" + url.substringAfter("://").substringAfter('/', "") else url

    override fun getSchemes(): List<String> = listOfNotNull(scheme.ifEmpty { null })
    /**
     * The host becomes one exact authority; an empty host gives no authorities.
     */
    override fun getAuthorities(): List<Authority> = listOfNotNull(host.ifEmpty { null }?.let { Authority.Exact(it) })
    override fun getPath(): UrlPath = UrlPath.fromExactString(pathText)
    override fun getMethods(): Set<String> = methods
  }

  private class Provider(private val type: EndpointType, private val targets: Map<Module, List<UrlTargetInfo>>) :
    EndpointsProvider<Module, UrlTargetInfo> {
    /**
     * The framework presentation reuses the endpoint type's query tag and title, with no icon.
     */
    override val presentation = FrameworkPresentation(type.queryTag, type.title, null)
    override fun getStatus(project: Project) = EndpointsProvider.Status.HAS_ENDPOINTS
    override fun getEndpointType() = type
    /**
     * The filter is assumed to be a module filter; the group is that module if it has targets,
     * else there are none.
     */
    override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<Module> =
      listOf((filter as ModuleEndpointsFilter).module).filter { it in targets }
    /**
     * getValue throws for a module without targets, but getEndpointGroups never offers such a
     * module.
     */
    override fun getEndpoints(group: Module): Iterable<UrlTargetInfo> = targets.getValue(group)
    /**
     * Only the URL target info key, compared by name, yields data: a one-element list holding the
     * endpoint itself.
     */
    override fun getEndpointData(group: Module, endpoint: UrlTargetInfo, dataId: String): Any? =
      if (dataId == EndpointsProvider.URL_TARGET_INFO.name) listOf(endpoint) else null
  }

  private fun module(name: String) = object : Module {
    override fun getName() = name
    // toString returns the name so assertion messages show modules by name.
    override fun toString() = name
  }

  private val users = module("users")
  private val orders = module("orders")
  private val web = module("web")
  private val providers = mutableListOf<EndpointsProvider<*, *>>()
  private val mqFactories = mutableListOf<MQResolverFactory>()
  /**
   * Maps each call-site file to its module; callSite fills it and the project's file index reads
   * it.
   */
  private val fileModules = mutableMapOf<com.intellij.openapi.vfs.VirtualFile, Module>()

  private fun project(vararg modules: Module) = object : Project {
    private val moduleManager = ModuleManager(modules.toList())
    // Returns the file's module, or null for a file callSite never registered.
    private val fileIndex = ProjectFileIndex { fileModules[it] }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getService(serviceClass: Class<T>): T? = when (serviceClass) {
      ModuleManager::class.java -> moduleManager as T
      ProjectFileIndex::class.java -> fileIndex as T
      else -> null
    }
  }

  /** A call site in a file of the module whose first argument names the destination. */
  private fun callSite(project: Project, module: Module, destination: String): PsiElement {
    // An empty light file named after the module, e.g. "shop.java", registered so the file index
    // maps it back to that module.
    val virtualFile = LightVirtualFile("${module.name}.java", null, "")
    fileModules[virtualFile] = module
    val file = object : PsiFile {
      override fun getVirtualFile() = virtualFile
      override fun getProject() = project
      // Nothing is stored: reads always return null and writes are dropped.
      override fun <T> getUserData(key: Key<T>): T? = null
      override fun <T> putUserData(key: Key<T>, value: T?) = Unit
    }
    return object : PsiElement {
      /**
       * The text is the destination in double quotes, e.g. "orders" becomes "\"orders\"", as a
       * string literal argument would read.
       */
      override fun getText() = "\"$destination\""
      override fun getContainingFile() = file
      override fun <T> getUserData(key: Key<T>): T? = null
      override fun <T> putUserData(key: Key<T>, value: T?) = Unit
    }
  }

  private fun register(provider: EndpointsProvider<*, *>) {
    providers += provider
    EndpointsProvider.EP_NAME.registerExtension(provider)
  }

  @AfterEach
  fun unregister() {
    // Removes only what this test registered, leaving other extensions in place.
    EndpointsProvider.EP_NAME.extensionList.removeAll(providers)
    MQResolverFactory.EP_NAME.extensionList.removeAll(mqFactories)
  }

  private fun model(project: Project): MsDiagramDataModel =
    MsDiagramDataModel(project, MsDiagramProvider(), MsDiagramWholeProjectSeed(project)).apply {
      // An empty builder is assigned before refreshDataModel, which builds the nodes and edges.
      builder = object : DiagramBuilder {}
      refreshDataModel()
    }

  @Test
  fun nodesAndEdgesOfTheProjectsRequests() {
    // users serves GET /users/{id} and POST /users, orders serves GET /orders.
    register(Provider(EndpointTypes.HTTP_SERVER_TYPE, mapOf(
      users to listOf(Target("/users/{id}"), Target("/users", setOf("POST"))),
      orders to listOf(Target("/orders")))))
    // web calls users-svc twice and one outside host; orders calls users-svc three times, with
    // paths /users/{userId}, /users by DELETE, and /audit.
    register(Provider(EndpointTypes.HTTP_CLIENT_TYPE, mapOf(
      web to listOf(Target("http://users-svc/users/1"), Target("http://users-svc/users/2"), Target("https://api.pay.com/charge", setOf("POST"))),
      orders to listOf(Target("http://users-svc/users/{userId}"), Target("http://users-svc/users", setOf("DELETE")),
                       Target("http://users-svc/audit")))))

    val model = model(project(users, orders, web))

    // Nodes are named by module, plus the outside host; users-svc gets no node of its own.
    assertEquals(setOf("users", "orders", "web", "api.pay.com"), model.nodes.map { model.getNodeName(it) }.toSet())
    // Keyed as "source -> target" to the number of requests each edge carries; a duplicate key
    // would keep only the last edge.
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

    // Removes the only edge, web to users, then rebuilds from a fresh whole-project seed.
    model.removeEdge(model.edges.single())
    model.rebuild(MsDiagramWholeProjectSeed(project))
    // The removed edge does not come back, while both nodes, users and web, remain.
    assertEquals(emptyList<Any>(), model.edges.toList())
    assertEquals(2, model.nodes.size)

    val before = generalGroup.notified.size
    // Neither provider has targets for orders, so this project has nothing to show and exactly one
    // notification is added.
    model(project(orders))
    assertEquals(before + 1, generalGroup.notified.size)
  }

  @Test
  fun mqDestinationsOfOneVendorShareAGroupAndAnMQSeedKeepsItsDestination() {
    // shop reads orders, and billing reads orders and audit: three call sites, two destinations.
    val shop = module("shop")
    val billing = module("billing")
    val project = project(shop, billing)
    val kafka = NamedMQType("Kafka")
    val factory = object : MQResolverFactory {
      override fun forProject(project: Project): List<MQResolver> = listOf(object : MQResolver {
        override val supportedTypes: List<MQType> = listOf(kafka)
        override fun getVariants(typeHint: MQType): Iterable<MQTargetInfo> =
          listOf(shop to "orders", billing to "orders", billing to "audit")
            .map { (module, name) -> CallSiteMQTargetInfo(callSite(project, module, name), kafka, MQAccessTypes.UNKNOWN_TYPE) }
      })
    }
    mqFactories += factory
    MQResolverFactory.EP_NAME.registerExtension(factory)

    val model = model(project)
    // Takes the groups of the destination nodes; both are named Kafka, and the set of size one
    // shows they are a single group.
    val groups = model.nodes.filter { it.identifyingElement is MsDiagramMQDestination }.map { model.getGroup(it) }
    assertEquals(listOf("Kafka", "Kafka"), groups.map { it?.groupName })
    assertEquals(1, groups.toSet().size)
    assertTrue(model.edges.all { it.relationship == MsDiagramRelationship.MQ_ACCESS })
    // One edge per call site, each an MQ access.
    assertEquals(3, model.edges.size)

    val orders = MQDestination(kafka, "orders")
    // A seed on the orders destination keeps shop, billing and orders, with one edge from each
    // module; billing's audit call is left out.
    val seeded = MsDiagramDataModel(project, MsDiagramProvider(), MsDiagramMQSeedElement(project, orders)).apply {
      builder = object : DiagramBuilder {}
      refreshDataModel()
    }
    assertEquals(setOf("shop", "billing", "orders"), seeded.nodes.map { seeded.getNodeName(it) }.toSet())
    assertEquals(2, seeded.edges.size)
  }
}
