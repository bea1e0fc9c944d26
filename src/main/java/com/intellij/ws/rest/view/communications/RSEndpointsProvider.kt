/*
 * Shared base for the REST endpoint providers: it lists a group's HTTP mappings, answers data
 * requests, builds presentations and reports validity and modification tracking. Subclasses supply
 * the groups, the endpoint type and getUrlTargetInfo. A group comes from the subclass, and its PSI
 * class yields the mappings through getEndpoints. Each mapping is then passed to getEndpointData
 * or getEndpointPresentation. The provider counts as available only when the project has the REST
 * library.
 */
package com.intellij.ws.rest.view.communications

import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.microservices.uast.url.UastUrlAttributeUtils
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.microservices.utils.EndpointsViewUtils
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.ValueKey
import com.intellij.uast.UastModificationTracker
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo
import com.intellij.ws.rest.model.jam.RSJamModel
import com.intellij.ws.rest.model.jam.RSJamPsiClassPath
import com.intellij.ws.rest.utils.RSUtils
import icons.JavaUltimateIcons.Web

abstract class RSEndpointsProvider : EndpointsProvider<RSJamPsiClassPath, RSHttpMappingInfo> {

  override fun getStatus(project: Project): EndpointsProvider.Status = if (RSUtils.hasRestLibrary(project)) EndpointsProvider.Status.AVAILABLE else EndpointsProvider.Status.UNAVAILABLE
  /**
   * The endpoints are the HTTP mappings that RSJamModel finds on the group's PSI element.
   */
  override fun getEndpoints(group: RSJamPsiClassPath): Iterable<RSHttpMappingInfo> = RSJamModel.getHttpMappings(group.psiElement)

  /**
   * Called from getEndpointData only when the URL target info key is requested.
   */
  protected abstract fun getUrlTargetInfo(rsHttpMethod: RSHttpMappingInfo): Iterable<UrlTargetInfo>

  override fun getEndpointData(group: RSJamPsiClassPath, endpoint: RSHttpMappingInfo, dataId: String): Any? {
    // If dataId matches URL_TARGET_INFO, the lambda computes the targets; any other key is left to
    // the common endpoint key check against the mapping's PSI element.
    val bi = ValueKey.match(dataId).ifEq(EndpointsProvider.URL_TARGET_INFO).thenGet { getUrlTargetInfo(endpoint) }
    return EndpointsViewUtils.orCheckCommonEndpointKeys(bi, endpoint.mapping.psiElement)
  }

  override fun getEndpointPresentation(group: RSJamPsiClassPath, endpoint: RSHttpMappingInfo): ItemPresentation {
    val resourcePath = RSUtils.getResourcePath(endpoint)
    // The label combines the resource path, the short annotation name and the owning class name,
    // and it uses the deprecated-attribute color when the mapping's declaration is deprecated.
    return HttpMethodPresentation(resourcePath,
                                  endpoint.mapping.shortAnnoName,
                                  group.psiElement.name,
                                  Web.RequestMapping,
                                  if (UastUrlAttributeUtils.isUastDeclarationDeprecated(endpoint.mapping.psiElement))
                                    CodeInsightColors.DEPRECATED_ATTRIBUTES
                                  else
                                    null)
  }

  /**
   * Validity is taken straight from the mapping itself.
   */
  override fun isValidEndpoint(group: RSJamPsiClassPath, endpoint: RSHttpMappingInfo): Boolean = endpoint.isValid
  /**
   * Results are tied to the UAST modification tracker, so they follow source changes seen through
   * UAST.
   */
  override fun getModificationTracker(project: Project): ModificationTracker = UastModificationTracker.getInstance(project)
}
