/*
 * Exposes Spring reactive WebClient call sites as an endpoints provider. This class decides status
 * and filtering, and FunctionalWebClientModel finds holders and their URLs. Holder lookup runs
 * through a SourceTestLibSearcher built on the model's findHolders, scoped by module and by the
 * filter's test and library flags.
 */
package com.intellij.spring.mvc.functional.webClient.functional

import com.intellij.microservices.cache.SourceTestLibSearcher
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.openapi.project.Project
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.mvc.SpringMvcBundle
import com.intellij.spring.mvc.functional.webClient.WebClientFramework
import com.intellij.spring.mvc.functional.webClient.WebClientHolder
import com.intellij.spring.mvc.functional.webClient.WebClientUrl
import com.intellij.spring.mvc.functional.webClient.WebClientUtils

class FunctionalWebClientFramework : WebClientFramework() {
  /**
   * Takes the model's findHolders as its search function and is shared by every getEndpointGroups
   * call on this instance.
   */
  private val myHoldersSearcher = SourceTestLibSearcher("SPRING_WEB_CLIENT_FILES", FunctionalWebClientModel::findHolders)

  override val presentation =
    FrameworkPresentation(
      "Spring-Reactive-WebClient",
      SpringMvcBundle.message("spring.reactive.web.client.endpoints.view.title"),
      SpringApiIcons.SpringWeb
    )

  /**
   * Availability is checked before usages, so a project without the functional WebClient API
   * reports UNAVAILABLE without any usage search. A project with the API but no usages reports
   * AVAILABLE.
   */
  override fun getStatus(project: Project): EndpointsProvider.Status {
    if (!WebClientUtils.isFunctionalWebClientAvailable(project)) return EndpointsProvider.Status.UNAVAILABLE
    if (FunctionalWebClientModel.hasUsages(project)) {
      return EndpointsProvider.Status.HAS_ENDPOINTS
    }
    return EndpointsProvider.Status.AVAILABLE
  }

  override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<WebClientHolder> {
    // Only module-scoped filters are served; any other filter kind yields no groups.
    if (filter !is ModuleEndpointsFilter) return emptyList()
    if(!WebClientUtils.isFunctionalWebClientAvailable(filter.module)) return emptyList()
    // The filter's fromTests and fromLibraries flags are passed through unchanged to choose what
    // the search covers.
    return myHoldersSearcher.iterable(filter.module, filter.fromTests, filter.fromLibraries)
  }

  override fun getEndpoints(group: WebClientHolder): Iterable<WebClientUrl> =
    FunctionalWebClientModel.getEndpoints(group)
}
