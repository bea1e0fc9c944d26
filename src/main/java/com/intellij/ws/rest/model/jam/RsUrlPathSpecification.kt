/*
 * Builds URL path contexts for JAX-RS style REST declarations in the JAM model, so URL references
 * can resolve against them. getUrlPathContext finds the path element for a declaration and reads
 * its HTTP method and any base URI registered on the class. It then stacks scheme, authority, base
 * path, class path and method path into nested contexts. parseFullUrl turns a base URI string into
 * schemes, authority and path, falling back to HTTP schemes when nothing usable is known.
 */
package com.intellij.ws.rest.model.jam

import com.intellij.jam.JamService
import com.intellij.jam.model.util.getJamElementForMethodOrSupers
import com.intellij.microservices.url.FrameworkUrlPathSpecification
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.url.references.UrlPksParser
import com.intellij.microservices.utils.PlaceholderSplitEscaper
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PartiallyKnownString
import com.intellij.ws.rest.model.jam.microprofile.MicroprofileRegisterRestClient
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object RsUrlPathSpecification : FrameworkUrlPathSpecification() {
  // `{...}` placeholders are kept intact when the URL is split into parts
  override val parser = UrlPksParser({ input, pattern -> PlaceholderSplitEscaper("{", "}", input, pattern) },
                                     parseQueryParameters = false)

  /**
   * Holds the parts of a base URI: schemes never empty, authority empty when unknown, url null
   * when the URI has no path.
   */
  data class RSParsedFullUrl(val schemes: List<String>, val authority: Set<String>, val url: UrlPath?)

  override fun getUrlPathContext(declaration: PsiElement): UrlPathContext {
    val jamService = JamService.getJamService(declaration.project)
    val jamElement = getJamElementFromDeclaration(jamService, declaration)
    if (jamElement != null) {
      val psiClass = (declaration as? PsiMember)?.let { it as? PsiClass ?: it.containingClass }
      // Interface classes get a false declaration flag; any concrete containing class gets true.
      val isSourcesClass = psiClass != null && !psiClass.isInterface

      val httpMethod: RSHttpMethod? = getHttpMethod(jamService, declaration)

      val rsParsedFullUrl = parseFullUrl(if (psiClass != null) {
        jamService.getJamElement<MicroprofileRegisterRestClient>(psiClass, MicroprofileRegisterRestClient.META)?.baseUri
      } else null)

      val rootContext = UrlPathContext.supportingSchemes(rsParsedFullUrl.schemes)
        .withAuthorities(rsParsedFullUrl.authority)
        .withMethod(httpMethod?.shortAnnoName?.uppercase())
        .withDeclarationFlag(isSourcesClass)
        .subContexts(listOfNotNull(rsParsedFullUrl.url))

      // When the path element sits on the class itself, the class path is not added a second time.
      // This holds only when it is not also the method path.
      val classLevelContext = if (psiClass != jamElement.psiElement && psiClass != null) {
        val resourcePath = jamService.getJamElement<RSJamPath<*>>(RSJamPath.PATH_JAM_KEY, psiClass)
        rootContext.subContext(parsePath(resourcePath?.resourceValue))
      }
      else {
        rootContext
      }
      // A path element with no value adds an empty path segment instead of failing.
      return classLevelContext.subContext(parsePath(jamElement.resourceValue.orEmpty()))
    }

    // Declarations with no path element get only the default HTTP schemes, with no authority,
    // method or path.
    return UrlPathContext.supportingSchemes(UrlConstants.HTTP_SCHEMES)
  }

  fun parseFullUrl(url: String?): RSParsedFullUrl {
    val rsParsedFullUrl = if (url != null) parser.parseFullUrl(PartiallyKnownString(url)) else null
    // A scheme counts only if it has segments and a fully known value. For example, a null input
    // or a placeholder scheme falls back to the HTTP schemes.
    val schemes = listOfNotNull(rsParsedFullUrl?.scheme?.takeIf { it.segments.isNotEmpty() }?.valueIfKnown)
      .ifEmpty { UrlConstants.HTTP_SCHEMES }

    return RSParsedFullUrl(schemes, rsParsedFullUrl?.authority?.valueIfKnown?.let { setOf(it) }.orEmpty(), rsParsedFullUrl?.urlPath)
  }

  private fun getHttpMethod(jamService: JamService, declaration: PsiElement): RSHttpMethod? {
    return (declaration as? PsiMethod)?.let {
      getJamElementForMethodOrSupers(jamService, RSHttpMethod.RS_HTTP_METHOD_JAM_KEY, it)
    }
  }

  /**
   * Lookup order is the method or its supers, then the declaration itself, then its parent
   * element.
   */
  private fun getJamElementFromDeclaration(jamService: JamService, declaration: PsiElement): RSJamPath<*>? {
    val jamElement = (declaration as? PsiMethod)?.let {
      getJamElementForMethodOrSupers(jamService, RSJamPath.PATH_JAM_KEY, it)
      ?: jamService.getJamElement(RSJamPath.PATH_JAM_KEY, declaration)
    } ?: jamService.getJamElement(RSJamPath.PATH_JAM_KEY, declaration)
    return jamElement ?: jamService.getJamElement(RSJamPath.PATH_JAM_KEY, declaration.parent)
  }
}
