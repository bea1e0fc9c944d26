package com.intellij.microservices.ui.diagrams.model

import com.intellij.microservices.ui.diagrams.presentation.MsDiagramEdge
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.PerformInBackgroundOption
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import org.jetbrains.concurrency.AsyncPromise
import java.util.function.Consumer

/** Keeps the model that a search built. */
internal class MsDiagramDataModelRefreshDataModelAsyncClosure(private val model: MsDiagramDataModel) :
  Consumer<MsDiagramDataModel.MyModelData> {
  override fun accept(modelData: MsDiagramDataModel.MyModelData) {
    // Replaces any model kept before, so the last search to hand one over is the one drawn.
    model.myModelData.set(modelData)
  }
}

/** Once a search has ended: the nodes and edges are made from the kept model and the diagram is updated. */
internal class MsDiagramDataModelScheduleModelComputationClosure(private val model: MsDiagramDataModel) : Consumer<Any?> {
  override fun accept(result: Any?) {
    // No kept model means no search has delivered one yet, and the diagram is left as it is.
    val modelData = model.myModelData.get() ?: return
    // Nodes and edges are rebuilt from the kept model first. The notification and the presentation
    // then work on that new state.
    model.updateNodesAndEdges()
    model.showNotificationIfNoDataFound(modelData)
    model.updatePresentation()
  }
}

/** A search that failed is logged. */
internal object MsDiagramDataModelScheduleModelComputationErrorClosure : Consumer<Throwable> {
  override fun accept(error: Throwable) {
    Logger.getInstance(MsDiagramDataModel::class.java).warn("Microservices diagram search failed", error)
  }
}

/** The requests of one edge's relationship between its ends. */
internal class MsDiagramDataModelScheduleEdgeRequestsSearchClosure(private val edge: MsDiagramEdge) :
    (RequestsSearcher, RequestsSearcher.SearchParams, ProgressIndicator) -> Iterable<MsDiagramRequest> {
  override fun invoke(searcher: RequestsSearcher, params: RequestsSearcher.SearchParams,
                      indicator: ProgressIndicator): Iterable<MsDiagramRequest> {
    // Only endpoints have requests. An edge with an end that is not an endpoint yields none.
    val source = edge.source.identifyingElement as? MsDiagramEndpoint ?: return emptyList()
    val target = edge.target.identifyingElement as? MsDiagramEndpoint ?: return emptyList()
    // The same two ends can also be joined by the other relationship. Those requests belong to a
    // separate edge, so they are dropped here.
    return searcher.findRequests(source, target, params, indicator).filter { it.relationship == edge.relationship }
  }
}

/** The requests of each of the edges. */
internal class MsDiagramDataModelScheduleNodeRequestsSearchClosure(private val edges: List<MsDiagramEdge>) :
    (RequestsSearcher, RequestsSearcher.SearchParams, ProgressIndicator) -> Iterable<MsDiagramRequest> {
  override fun invoke(searcher: RequestsSearcher, params: RequestsSearcher.SearchParams,
                      indicator: ProgressIndicator): Iterable<MsDiagramRequest> =
    edges.flatMap { MsDiagramDataModelScheduleEdgeRequestsSearchClosure(it).invoke(searcher, params, indicator) }
}

/**
 * The background task of a model search. Only the latest search runs on: starting one cancels the one before. The
 * task keeps or fails [result] with what [callable] gives.
 */
internal class MsDiagramDataModelScheduleMutexTaskTaskClosure<R>(
  private val model: MsDiagramDataModel,
  private val result: AsyncPromise<R>,
  private val callable: (ProgressIndicator) -> R,
  @Suppress("unused") private val taskTitle: String,
  project: Project,
  title: String,
  canBeCancelled: Boolean,
  backgroundOption: PerformInBackgroundOption
) : Task.Backgroundable(project, title, canBeCancelled, backgroundOption) {
  override fun run(indicator: ProgressIndicator) {
    // The swap and the read are one atomic step. The search started before this one is asked to
    // stop, so only the newest one runs on.
    model.myLastStartedProgress.getAndSet(indicator)?.cancel()
    try {
      // Every failure, including cancellation, is passed to the promise rather than thrown out of
      // the task.
      result.setResult(callable(indicator))
    }
    catch (e: Throwable) {
      result.setError(e)
    }
    finally {
      // The indicator is cleared only if it is still this task's. A newer search that already
      // stored its own indicator keeps it.
      model.myLastStartedProgress.compareAndSet(indicator, null)
    }
  }
}
