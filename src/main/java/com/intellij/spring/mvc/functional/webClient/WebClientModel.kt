package com.intellij.spring.mvc.functional.webClient

import com.intellij.microservices.cache.ScopedCacheValueHolder
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.patterns.uast.UCallExpressionPattern
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.MethodReferencesSearch
import com.intellij.util.Processor
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UQualifiedReferenceExpression
import org.jetbrains.uast.getUastParentOfType
import org.jetbrains.uast.toUElement
import org.jetbrains.uast.visitor.AbstractUastVisitor

/**
 * Finds the code that calls a web client and the requests it makes. A subclass names the client's
 * API (its url methods, package and call patterns); the search and the reading of the calls are
 * shared here.
 */
abstract class WebClientModel {

  /** The client's url methods ("uri" taking a String) visible from the module. */
  abstract fun getUrlApiMethods(module: Module): List<PsiMethod>

  /** The client's request spec classes in the query's API scope. */
  abstract fun getApiClasses(query: ScopedCacheValueHolder<*>): List<PsiClass>

  /** The client's url methods visible in the project. */
  abstract fun getApiMethods(project: Project): List<PsiMethod>

  /** Packages whose code is not the user's: calls from there are no usages. */
  abstract fun getPackageBlackList(): List<String>

  /**
   * A url method counts only when its class is in this package or below it. Calls made from this
   * package are never usages.
   */
  abstract fun getWebClientPackage(): String

  abstract fun getWebClientCreatePattern(): UCallExpressionPattern

  abstract fun getWebClientBuilderUrlPattern(): UCallExpressionPattern

  abstract fun getHttpMethodsPattern(): UCallExpressionPattern

  abstract fun getHttpMethodPattern(): UCallExpressionPattern

  /** Whether the project's own code calls one of the client's url methods. */
  fun hasUsages(project: Project): Boolean {
    val scope = GlobalSearchScope.projectScope(project)
    // False when there are no api methods. Otherwise it stops at the first method with a reference
    // outside the blacklisted packages.
    return getApiMethods(project).any { method ->
      MethodReferencesSearch.search(method, scope, false).findAll().any { !isBlackListed(it.element) }
    }
  }

  /**
   * The classes (or files, for top-level code) in the query's scope that call a url method of the
   * client's spec classes, each once, in the order found.
   */
  fun findHolders(query: ScopedCacheValueHolder<*>): Collection<WebClientHolder> {
    // Keyed by owner, so a class calling the client many times is one holder, kept in first-found
    // order.
    val holders = LinkedHashMap<PsiElement, WebClientHolder>()
    for (apiClass in getApiClasses(query)) {
      for (method in apiClass.findMethodsByName("uri", true)) {
        MethodReferencesSearch.search(method, query.searchScope, false).forEach(Processor { reference ->
          val element = reference.element
          if (!isBlackListed(element)) {
            // The nearest enclosing class owns the call, so a nested class is its own holder.
            // Top-level code falls back to its file.
            val owner = getUastParentOfType(element, UClass::class.java)?.sourcePsi ?: element.containingFile
            if (owner != null) holders.getOrPut(owner) { WebClientHolder(owner) }
          }
          // Always true, so every reference is visited.
          true
        })
      }
    }
    return holders.values
  }

  /**
   * The requests the holder's code makes: each url call with a constant uri. When the holder sets
   * exactly one base url (by create(url) or the builder's baseUrl(url)), relative uris are joined
   * to it; with none or several, the uri is taken as written.
   */
  fun getEndpoints(holder: WebClientHolder): List<WebClientUrl> {
    // An element with no UAST form gives no endpoints.
    val root = holder.element.toUElement() ?: return emptyList()
    val baseUrls = LinkedHashSet<String>()
    val urlCalls = mutableListOf<UCallExpression>()
    root.accept(object : AbstractUastVisitor() {
      // Returning true skips nested classes. Their calls belong to their own holders and must not
      // be counted here.
      override fun visitClass(node: UClass): Boolean = node.sourcePsi != holder.element

      override fun visitCallExpression(node: UCallExpression): Boolean {
        // A create or baseUrl call only gives a base url and is never also taken as a request. A
        // base url that does not evaluate to a constant string is ignored.
        if (getWebClientCreatePattern().accepts(node) || getWebClientBuilderUrlPattern().accepts(node)) {
          (node.getArgumentForParameter(0)?.evaluate() as? String)?.let { baseUrls.add(it) }
        }
        else if (isUrlCall(node)) {
          urlCalls.add(node)
        }
        // False keeps the visit going into arguments and chained calls, so uri calls inside a
        // chain are reached.
        return false
      }
    })
    // Null when there is no base url, or two or more distinct ones. The same url set twice counts
    // once.
    val baseUrl = baseUrls.singleOrNull()
    return urlCalls.mapNotNull { call ->
      val uri = call.getArgumentForParameter(0)?.evaluate() as? String ?: return@mapNotNull null
      WebClientUrl(joinUrl(baseUrl, uri), getHttpMethod(call), call.sourcePsi)
    }
  }

  private fun isUrlCall(call: UCallExpression): Boolean {
    val method = call.resolve() ?: return false
    val className = method.containingClass?.qualifiedName ?: return false
    // The package is matched with a trailing dot, so a package that merely shares the name's
    // prefix does not count.
    return method.name == "uri" && className.startsWith(getWebClientPackage() + ".")
  }

  /** The HTTP method the request chain names before the url call: get()/post()... or method(HttpMethod.X). */
  private fun getHttpMethod(urlCall: UCallExpression): String? {
    val receiver = urlCall.receiver
    // The receiver is either the call itself or the selector of a qualified chain such as
    // client.get().
    val receiverCall = ((receiver as? UQualifiedReferenceExpression)?.selector ?: receiver) as? UCallExpression ?: return null
    // get() gives "GET".
    if (getHttpMethodsPattern().accepts(receiverCall)) return receiverCall.methodName?.uppercase()
    if (getHttpMethodPattern().accepts(receiverCall)) {
      val text = receiverCall.getArgumentForParameter(0)?.sourcePsi?.text ?: return null
      // Uses the argument's source text: method(HttpMethod.PATCH) gives "PATCH", and a bare PATCH
      // gives the same.
      return text.substringAfterLast('.').uppercase()
    }
    return null
  }

  private fun isBlackListed(element: PsiElement): Boolean {
    // Code outside any class, such as top-level functions, is never blacklisted.
    val className = getUastParentOfType(element, UClass::class.java)?.qualifiedName ?: return false
    // The client's own package is always blacklisted, on top of the subclass's list.
    return (getPackageBlackList() + getWebClientPackage()).any { className.startsWith("$it.") }
  }

  private fun joinUrl(baseUrl: String?, uri: String): String {
    if (baseUrl == null || uri.contains("://")) return uri
    // An empty uri is the base url unchanged, with no slash added.
    if (uri.isEmpty()) return baseUrl
    return baseUrl.trimEnd('/') + "/" + uri.trimStart('/')
  }
}
