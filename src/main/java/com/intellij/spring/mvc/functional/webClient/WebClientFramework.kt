package com.intellij.spring.mvc.functional.webClient

import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.microservices.url.references.UrlPksParser
import com.intellij.psi.util.PartiallyKnownString

/**
 * Endpoints provider of a web client: its groups are the classes calling the client, its endpoints
 * the requests they make.
 */
abstract class WebClientFramework : EndpointsProvider<WebClientHolder, WebClientUrl> {
  override fun getEndpointType(): EndpointType = EndpointTypes.HTTP_CLIENT_TYPE

  /** A request's URL target: the scheme and host its URL names (any HTTP scheme when it names none), its path and method. */
  override fun getEndpointData(group: WebClientHolder, endpoint: WebClientUrl, dataId: String): Any? {
    // Only URL target info is supplied; every other data id gets null.
    if (dataId != EndpointsProvider.URL_TARGET_INFO.name) return null
    val url = UrlPksParser().parseFullUrl(PartiallyKnownString(endpoint.url))
    return listOf(object : UrlTargetInfo {
      // With no known scheme in the URL, as for a relative uri, any HTTP scheme matches.
      override fun getSchemes(): List<String> = listOfNotNull(url.scheme?.valueIfKnown).ifEmpty { UrlConstants.HTTP_SCHEMES }
      // The list is empty when the URL names no known authority.
      override fun getAuthorities(): List<Authority> = listOfNotNull(url.authority?.valueIfKnown?.let { Authority.Exact(it) })
      override fun getPath(): UrlPath = url.urlPath
      // The set is empty when the request chain names no HTTP method.
      override fun getMethods(): Set<String> = setOfNotNull(endpoint.httpMethod)
    })
  }
}
