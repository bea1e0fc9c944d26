/*
 * Supplies HTTP server endpoint groups for a module and builds a URL target for each server
 * mapping. The shape matches RSClientFramework: groups come from serversSearcher only for a
 * ModuleEndpointsFilter on a module with the REST library. RSEndpointsProvider lists the mappings
 * and asks for targets when they are needed. Unlike the client side, the resource path is always
 * read as a plain path, with the default HTTP schemes and no authority.
 */
package com.intellij.ws.rest.view.communications

import com.intellij.microservices.cache.SourceTestLibSearcher
import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.project.Project
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo
import com.intellij.ws.rest.model.jam.RSJamModel
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath
import com.intellij.ws.rest.model.jam.RsUrlPathSpecification
import com.intellij.ws.rest.providers.RSUrlTargetInfo
import com.intellij.ws.rest.utils.RSUtils
import icons.JavaUltimateIcons.Web
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class RSServerFramework : RSEndpointsProvider() {

  /**
   * Finds server class paths through RSJamModel::findServerPaths under the "RS_SERVERS" key, one
   * query per module.
   */
  private val serversSearcher = SourceTestLibSearcher("RS_SERVERS", RSJamModel::findServerPaths)

  override fun getEndpointType(): EndpointType = EndpointTypes.HTTP_SERVER_TYPE

  override val presentation: FrameworkPresentation = FrameworkPresentation("JEE-RESTful-WS-Server", "JEE RESTful WS Server", Web.RequestMapping)

  override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<RSJamPsiClassPath> {
    // Filters that are not module-scoped, or modules without the REST library, yield no groups.
    if (filter !is ModuleEndpointsFilter) return emptyList()
    if (!RSUtils.hasRestLibrary(filter.module)) return emptyList()
    return serversSearcher.iterable(filter.module, filter.fromTests, filter.fromLibraries)
  }

  override fun getUrlTargetInfo(rsHttpMethod: RSHttpMappingInfo): Iterable<UrlTargetInfo> {
    // The resource path gives only the URL path; the schemes are always the default HTTP ones, and
    // no authority is set.
    val urlPath = RsUrlPathSpecification.parsePath(RSUtils.getResourcePath(rsHttpMethod))
    return listOf(RSUrlTargetInfo(UrlConstants.HTTP_SCHEMES, urlPath, rsHttpMethod))
  }
}
