/*
 * Backs a microservices diagram by building a Guava network of endpoints joined by requests in a
 * background task, then turning that network into diagram nodes and edges. When rebuild runs, it
 * compares the search settings stored with the last model to the current category settings. If
 * they differ, it recomputes through scheduleModelComputation, refreshDataModelAsync,
 * buildModelAsync and doBuildModel, and hands the result to closures. If they match,
 * updateNodesAndEdges rebuilds the node and edge sets from the stored model. Node sets, edges,
 * groups and the atomic model reference are shared by all these paths, and removals from the
 * diagram also remove endpoints and requests from the stored network.
 */
package com.intellij.microservices.ui.diagrams.model

import com.google.common.graph.MutableNetwork
import com.intellij.CommonBundle
import com.intellij.diagram.DiagramDataModel
import com.intellij.diagram.DiagramDataModel.AsyncDataLoader
import com.intellij.diagram.DiagramEdge
import com.intellij.diagram.DiagramNode
import com.intellij.diagram.extras.custom.CommonDiagramExtras
import com.intellij.diagram.util.DiagramUtils
import com.intellij.ide.actions.SendFeedbackAction
import com.intellij.microservices.mq.NamedMQType
import com.intellij.microservices.ui.MicroservicesUiBundle
import com.intellij.microservices.ui.diagrams.MsDiagramCategoryManager
import com.intellij.microservices.ui.diagrams.MsDiagramProvider
import com.intellij.microservices.ui.diagrams.MsDiagramRelationship
import com.intellij.microservices.ui.diagrams.generalGroup
import com.intellij.microservices.ui.diagrams.model.searchers.RequestsToExternalEndpointsSearcher
import com.intellij.microservices.ui.diagrams.model.searchers.RequestsToInternalEndpointsSearcher
import com.intellij.microservices.ui.diagrams.model.searchers.RequestsToMQSearcher
import com.intellij.microservices.ui.diagrams.presentation.MsDiagramEdge
import com.intellij.microservices.ui.diagrams.presentation.MsDiagramNode
import com.intellij.microservices.ui.diagrams.utils.mutableNetworkOf
import com.intellij.microservices.ui.diagrams.utils.plusAssign
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.graph.builder.NodesGroup
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import org.jetbrains.annotations.Nls
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The given element becomes originalElement, which every refresh and rebuild reads, so it decides
 * whether any model building happens at all.
 */
class MsDiagramDataModel(
  myProject: Project,
  provider: MsDiagramProvider,
  element: MsDiagramElement?
) : DiagramDataModel<MsDiagramElement>(myProject, provider), AsyncDataLoader {
  override fun getProvider(): MsDiagramProvider = super.getProvider() as MsDiagramProvider

  override fun getModificationTracker(): ModificationTracker = myModificationTracker

  internal val myLastStartedProgress = AtomicReference<ProgressIndicator>()
  /**
   * Set while a model computation is pending, so that repeated rebuild calls do not queue parallel
   * background searches.
   */
  private val myDelayedRefreshScheduled = AtomicBoolean()

  /**
   * Null until the first build result is stored; updateNodesAndEdges dereferences it with !!, so
   * it must be set before that method runs.
   */
  internal val myModelData = AtomicReference<MyModelData>()
  /**
   * Linked sets keep insertion order, which follows the iteration order of the requests graph, so
   * diagram order stays stable across rebuilds.
   */
  private val myMQDestinationsNodes = linkedSetOf<MsDiagramNode>()
  /**
   * Caches one group per vendor key so that all destinations of the same vendor share a single
   * group object; it is cleared together with the nodes.
   */
  private val myMQDestinationsGroups = mutableMapOf<MQVendor, MsDiagramMQDestinationsGroup>()
  private val myWebservicesNodes = linkedSetOf<MsDiagramNode>()
  private val myEdges = linkedSetOf<MsDiagramEdge>()

  init {
    originalElement = element
  }

  /**
   * Skips the builder update once the project is disposed.
   */
  internal fun updatePresentation() {
    if (!project.isDisposed) {
      builder.update(true, true)
    }
  }

  override fun dispose() = Unit

  /**
   * Builds a new set on each call, with MQ destinations first and then webservice nodes, so
   * changing the result does not affect the model.
   */
  override fun getNodes(): Collection<DiagramNode<MsDiagramElement>> =
    LinkedHashSet<DiagramNode<MsDiagramElement>>().apply {
      addAll(myMQDestinationsNodes)
      addAll(myWebservicesNodes)
    }

  /**
   * Falls back to the generic error title when a node has no tooltip.
   */
  override fun getNodeName(node: DiagramNode<MsDiagramElement>): String = node.tooltip ?: CommonBundle.getErrorTitle()

  /**
   * Adding elements is not supported; the result is always null.
   */
  override fun addElement(element: MsDiagramElement?): DiagramNode<MsDiagramElement>? = null

  /**
   * Dropping the endpoint from the stored network also drops its incident requests, so a later
   * updateNodesAndEdges without recomputation does not bring the node back.
   */
  override fun removeNode(node: DiagramNode<MsDiagramElement>) {
    myMQDestinationsNodes.remove(node)
    myWebservicesNodes.remove(node)

    val modelData = myModelData.get() ?: return
    val element = node.identifyingElement as? MsDiagramEndpoint ?: return

    modelData.requestsGraph.removeNode(element)
  }

  /**
   * The edge must be an MsDiagramEdge or the cast throws. Only the underlying requests leave the
   * network, and myEdges keeps the edge until the next updateNodesAndEdges.
   */
  override fun removeEdge(edge: DiagramEdge<MsDiagramElement>) {
    val modelData = myModelData.get() ?: return
    for (request in (edge as MsDiagramEdge).requests) {
      modelData.requestsGraph.removeEdge(request)
    }
  }

  /**
   * Matches only by equality of identifying elements, scanning both node sets linearly.
   */
  override fun hasElement(element: MsDiagramElement?): Boolean {
    if (myWebservicesNodes.any { it.identifyingElement == element }) return true
    if (myMQDestinationsNodes.any { it.identifyingElement == element }) return true

    return false
  }

  /**
   * Returns the live set, not a copy.
   */
  override fun getEdges(): Collection<DiagramEdge<MsDiagramElement>> {
    return myEdges
  }

  private fun createDiagramEdge(source: MsDiagramNode, target: MsDiagramNode, relationship: MsDiagramRelationship): MsDiagramEdge =
    MsDiagramEdge(source, target, relationship, builder)

  override fun refreshDataModel() {
    rebuild(originalElement as MsDiagramElement?)
  }

  /**
   * Only whole-project and MQ seeds start a background build; any other element gets an
   * already-resolved promise and no task is queued.
   */
  override fun refreshDataModelAsync(): Promise<*> {
    val element = originalElement as MsDiagramElement?

    return when (element) {
      is MsDiagramWholeProjectSeed, is MsDiagramMQSeedElement -> {
        buildModelAsync(element as MsDiagramSeed, currentViewSettings).onSuccess(MsDiagramDataModelRefreshDataModelAsyncClosure(this))
      }
      else -> Promises.resolvedPromise<Unit?>(null)
    }
  }

  /**
   * On the first call the stored model is null, so null differs from the current settings and a
   * computation is scheduled. Toggling the tests or libraries category also forces recomputation,
   * while other category toggles only rebuild nodes and edges.
   */
  override fun rebuild(element: MsDiagramElement?) {
    if (element == null) return

    val modelData = myModelData.get()
    // The model is recomputed only when the search settings have changed
    if (modelData?.viewSettings != currentViewSettings) {
      scheduleModelComputation()
    }
    else {
      updateNodesAndEdges()
    }
  }

  private fun clearAllNodesAndEdges() {
    myMQDestinationsNodes.clear()
    myMQDestinationsGroups.clear()
    myWebservicesNodes.clear()
    myEdges.clear()
  }

  /**
   * The order matters: the sets must be emptied and refilled before the category filters prune
   * them.
   */
  internal fun updateNodesAndEdges() {
    clearAllNodesAndEdges()

    setNodesAndEdgesFrom(myModelData.get()!!)
    adjustNodesAndEdgesAccordingToCommonCategories()
  }

  /**
   * Creates a fresh value on each read; the data class compares the two flags, which is what
   * rebuild relies on.
   */
  private val currentViewSettings: MyModelSettings
    get() = MyModelSettings(
      doSearchFromTests = nodeContentManager.isCategoryEnabled(MsDiagramCategoryManager.FROM_TESTS),
      doSearchFromLibraries = nodeContentManager.isCategoryEnabled(MsDiagramCategoryManager.FROM_LIBRARIES)
    )

  /**
   * compareAndSet lets only the first caller proceed. The flag is cleared in onProcessed, after
   * either success or error, so a failed build does not block later ones.
   */
  private fun scheduleModelComputation() {
    // Only one model computation may be pending at a time
    if (!myDelayedRefreshScheduled.compareAndSet(false, true)) return

    refreshDataModelAsync()
      .onSuccess(MsDiagramDataModelScheduleModelComputationClosure(this))
      .onError(MsDiagramDataModelScheduleModelComputationErrorClosure)
      .onProcessed { myDelayedRefreshScheduled.set(false) }
  }

  private fun buildModelAsync(seed: MsDiagramSeed, viewSettings: MyModelSettings): Promise<MyModelData> {
    return scheduleMutexTask(
      MicroservicesUiBundle.message("microservices.diagrams.webservices.async.building.background.task.name")
    ) { indicator -> doBuildModel(seed, viewSettings, indicator) }
  }

  /**
   * The MQ and internal searchers run first so that their edges exist before the internal
   * authorities are collected. The indicator may be null here, and each searcher receives it as
   * is.
   */
  private fun doBuildModel(
    seed: MsDiagramSeed,
    viewSettings: MyModelSettings,
    indicator: ProgressIndicator?
  ): MyModelData {
    indicator?.isIndeterminate = true

    val searchParams = RequestsSearcher.SearchParams(viewSettings.doSearchFromTests, viewSettings.doSearchFromLibraries)
    val requestsGraph = mutableNetworkOf<MsDiagramEndpoint, MsDiagramRequest>()

    requestsGraph += RequestsToMQSearcher().search(seed, searchParams, indicator)
    requestsGraph += RequestsToInternalEndpointsSearcher().search(seed, searchParams, indicator)

    // Authorities already served by internal endpoints are not reported as external ones
    val internalAuthorities = requestsGraph.edges().flatMapTo(LinkedHashSet()) { webservice ->
      (webservice as? RequestToWebservice)?.pathReference?.context?.authorities ?: emptyList()
    }

    requestsGraph += RequestsToExternalEndpointsSearcher(internalAuthorities).search(seed, searchParams, indicator)

    // The settings are stored with the graph so rebuild can tell when this model has gone stale.
    return MyModelData(viewSettings, requestsGraph)
  }

  /**
   * Reads the current settings inside the task rather than the stored ones. The external searcher
   * gets an empty authority set, so no internal-authority exclusion applies here, and results are
   * concatenated in searcher order.
   */
  private fun scheduleRequestsSearch(finder: (RequestsSearcher, RequestsSearcher.SearchParams, ProgressIndicator) -> Iterable<MsDiagramRequest>): Promise<List<MsDiagramRequest>> {
    return scheduleMutexTask(
      MicroservicesUiBundle.message("microservices.diagrams.webservices.async.building.background.task.name")
    ) { indicator: ProgressIndicator ->
      val viewSettings = currentViewSettings
      val searchParams = RequestsSearcher.SearchParams(viewSettings.doSearchFromTests, viewSettings.doSearchFromLibraries)

      val searchers = listOf<RequestsSearcher>(
        RequestsToMQSearcher(),
        RequestsToInternalEndpointsSearcher(),
        RequestsToExternalEndpointsSearcher(emptySet())
      )

      searchers.flatMap { searcher -> finder(searcher, searchParams, indicator) }
    }
  }

  internal fun scheduleEdgeRequestsSearch(edge: MsDiagramEdge): Promise<List<MsDiagramRequest>> {
    return scheduleRequestsSearch(MsDiagramDataModelScheduleEdgeRequestsSearchClosure(edge))
  }

  internal fun scheduleNodeRequestsSearch(node: MsDiagramNode): Promise<List<MsDiagramRequest>> {
    // Takes a copy of the edges touching the node at call time, so later changes to myEdges do not
    // affect the queued search.
    val edges = myEdges.filterTo(ArrayList()) { it.source == node || it.target == node }

    return scheduleRequestsSearch(MsDiagramDataModelScheduleNodeRequestsSearchClosure(edges))
  }

  /**
   * The promise is created here and handed to the task together with the callable. The task is
   * queued as a cancellable, always-background task under the given title.
   */
  private fun <R> scheduleMutexTask(@Nls title: String, callable: (ProgressIndicator) -> R): Promise<R> {
    val result = AsyncPromise<R>()

    val task = MsDiagramDataModelScheduleMutexTaskTaskClosure(
      this, result, callable, title,
      project, title, true, Task.Backgroundable.ALWAYS_BACKGROUND
    )

    task.queue()

    return result
  }

  private fun setNodesAndEdgesFrom(modelData: MyModelData) {
    val requestsGraph = modelData.requestsGraph

    // Each endpoint maps to exactly one node, so all edges at an endpoint share the same node
    // object.
    val elementToNode: Map<MsDiagramEndpoint, MsDiagramNode> = requestsGraph.nodes().associateWith { MsDiagramNode(it, provider) }

    for (source in requestsGraph.nodes()) {
      val sourceNode = elementToNode[source]!!

      // Endpoints of other types get no entry in either node set, though they can still be the
      // ends of edges.
      when (source) {
        is MsDiagramWebservice, is MsDiagramExternalEndpoint -> myWebservicesNodes.add(sourceNode)
        is MsDiagramMQDestination -> myMQDestinationsNodes.add(sourceNode)
      }

      for (target in requestsGraph.successors(source)) {
        val targetNode = elementToNode[target]!!

        // One diagram edge per relationship between the two endpoints
        requestsGraph.edgesConnecting(source, target)
          .groupBy { it.relationship }
          .forEach { (relationship, requests) ->
            val edge = createDiagramEdge(sourceNode, targetNode, relationship)

            edge.requests.addAll(requests)
            myEdges.add(edge)
          }
      }
    }
  }

  /**
   * Fires only when the built graph has no nodes at all. Its action submits feedback for the
   * project and then expires the notification.
   */
  internal fun showNotificationIfNoDataFound(modelData: MyModelData) {
    if (modelData.requestsGraph.nodes().isEmpty()) {
      val noDataFoundNotification = generalGroup
        .createNotification(
          MicroservicesUiBundle.message("microservices.diagrams.webservices.presentable.name.sentence"),
          MicroservicesUiBundle.message("microservices.diagrams.webservices.no.data.found.notification"),
          NotificationType.WARNING
        )

      noDataFoundNotification.addAction(object : NotificationAction(
        MicroservicesUiBundle.message("microservices.diagrams.webservices.no.data.found.notification.submit.feedback.action")
      ) {
        override fun actionPerformed(e: AnActionEvent, notification: Notification) {
          SendFeedbackAction.submit(project)
          notification.expire()
        }
      })

      Notifications.Bus.notify(noDataFoundNotification, project)
    }
  }

  /**
   * The path-to-root filter applies only when its category is enabled and at least one node is
   * selected; the selection-mode filter then runs independently.
   */
  private fun adjustNodesAndEdgesAccordingToCommonCategories() {
    if (nodeContentManager.isCategoryEnabled(CommonDiagramExtras.PATH_TO_ROOT)) {
      val nodes = DiagramUtils.getSelectedNodes(builder)

      if (nodes.size > 0) {
        removeAllExceptPathsFromRootToNodes(nodes)
      }
    }

    if (DiagramUtils.isSelectionMode(builder)) {
      DiagramUtils.removeNonSelectedDependencies(this)
    }
  }

  /**
   * Paths are searched from every MQ destination node as a root. Webservice nodes and edges off
   * all paths are removed, while MQ destination nodes always stay. Iterating over array copies
   * avoids modifying the sets while they are being iterated.
   */
  private fun removeAllExceptPathsFromRootToNodes(targets: Collection<DiagramNode<*>>) {
    val pathEdges = myMQDestinationsNodes
      .flatMapTo(LinkedHashSet()) { DiagramUtils.getPathsFromRoot(it, targets, this, DiagramUtils.PathDirection.BOTH) }

    val pathNodes = DiagramUtils.collectNodes(pathEdges)

    for (node in myWebservicesNodes.toTypedArray()) {
      if (!pathNodes.contains(node)) {
        myWebservicesNodes.remove(node)
      }
    }

    for (edge in myEdges.toTypedArray()) {
      if (!pathEdges.contains(edge)) {
        myEdges.remove(edge)
      }
    }
  }

  override fun getGroup(n: DiagramNode<MsDiagramElement>): NodesGroup? {
    return when (val element = n.identifyingElement) {
      is MsDiagramMQDestination -> {
        val mqType = element.destination.type

        // Unnamed queue types fall back to a bundled label, but they still use the type's own
        // icon.
        val name = (mqType as? NamedMQType)?.name
                   ?: MicroservicesUiBundle.message("microservices.diagrams.mq.unknown.message.queue")

        val vendor = MQVendor(name, mqType.getIcon())

        // getOrPut returns the cached group when an equal vendor key is already present, so
        // repeated calls do not create duplicate groups.
        myMQDestinationsGroups.getOrPut(vendor) {
          MsDiagramMQDestinationsGroup(vendor, builder)
        }
      }
      is MsDiagramWebservice, is MsDiagramExternalEndpoint, is MsDiagramWholeProjectSeed, is MsDiagramMQSeedElement -> {
        super.getGroup(n)
      }
    }
  }

  internal data class MyModelSettings(
    val doSearchFromTests: Boolean,
    val doSearchFromLibraries: Boolean
  )

  /**
   * The graph is mutable, and removeNode and removeEdge change it in place instead of replacing
   * the data.
   */
  internal data class MyModelData(
    val viewSettings: MyModelSettings,
    val requestsGraph: MutableNetwork<MsDiagramEndpoint, MsDiagramRequest>
  )
}
