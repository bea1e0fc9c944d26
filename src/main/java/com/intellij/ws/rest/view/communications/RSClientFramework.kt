/*
 * Supplies HTTP client endpoint groups for a module and builds a URL target for each client
 * mapping. Groups come from clientsSearcher, but only when the filter is a ModuleEndpointsFilter
 * and the module has the REST library. The inherited RSEndpointsProvider lists each group's
 * mappings and calls getUrlTargetInfo when URL target data is asked for. How a target is built
 * depends on the mapping's holder: if the holder has a MicroprofileRegisterRestClient JAM element,
 * the resource path is read as a full URL; otherwise it is read as a plain path.
 */
package com.intellij.ws.rest.view.communications

import com.intellij.jam.JamService
import com.intellij.microservices.cache.SourceTestLibSearcher
import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.project.Project
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo
import com.intellij.ws.rest.model.jam.RSJamModel
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath
import com.intellij.ws.rest.model.jam.RsUrlPathSpecification
import com.intellij.ws.rest.model.jam.microprofile.MicroprofileRegisterRestClient
import com.intellij.ws.rest.providers.RSUrlTargetInfo
import com.intellij.ws.rest.utils.RSUtils
import icons.JavaUltimateIcons.Web

class RSClientFramework : RSEndpointsProvider() {

  /**
   * Finds client class paths through RSJamModel::findClientPaths under the "RS_CLIENTS" key; it is
   * queried per module with the filter's test and library switches.
   */
  private val clientsSearcher = SourceTestLibSearcher("RS_CLIENTS", RSJamModel::findClientPaths)

  override fun getEndpointType(): EndpointType = EndpointTypes.HTTP_CLIENT_TYPE

  override val presentation : FrameworkPresentation = FrameworkPresentation("JEE-RESTful-WS-Client", "JEE RESTful WS Client", Web.RequestMapping)

  override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<RSJamPsiClassPath> {
    // Only module-scoped filters are served; any other filter yields no groups.
    if (filter !is ModuleEndpointsFilter) return emptyList()
    if (!RSUtils.hasRestLibrary(filter.module)) return emptyList()
    return clientsSearcher.iterable(filter.module, filter.fromTests, filter.fromLibraries)
  }

  override fun getUrlTargetInfo(rsHttpMethod: RSHttpMappingInfo): Iterable<UrlTargetInfo> {
    val resourcePath = RSUtils.getResourcePath(rsHttpMethod)
    // A mapping without a resource path still gets one target, with the default HTTP schemes and
    // an empty path.
    if (resourcePath == null) return listOf(RSUrlTargetInfo(UrlConstants.HTTP_SCHEMES, UrlPath.EMPTY, rsHttpMethod))

    // A null holder leaves restClient null, so the mapping falls through to plain path parsing
    // below.
    val restClient = rsHttpMethod.holder?.let {
      JamService.getJamService(rsHttpMethod.mapping.psiElement.project).getJamElement(it, MicroprofileRegisterRestClient.META)
    }
    // registered rest clients may carry a full URL with schemes and authorities
    if (restClient != null) {
      // The full URL splits into schemes, authorities and path; a null path becomes empty, and
      // each authority is wrapped as an exact match.
      val (schemes, authority, url) = RsUrlPathSpecification.parseFullUrl(resourcePath)
      return listOf(RSUrlTargetInfo(schemes, url ?: UrlPath.EMPTY, rsHttpMethod, authority.map { Authority.Exact(it) }))
    }

    // Without a registered client, only the path is taken from the resource path, and the default
    // HTTP schemes are used.
    val urlPath = RsUrlPathSpecification.parsePath(resourcePath)
    return listOf(RSUrlTargetInfo(UrlConstants.HTTP_SCHEMES, urlPath, rsHttpMethod))
  }
}
