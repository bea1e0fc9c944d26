/*
 * Adds gutter markers on Micronaut cache annotations that link each one to other cache annotations
 * and cache configs in the same module that share at least one cache name. The list overload runs
 * the platform's per-element pass only when the module has Micronaut cache support. The
 * single-element overload accepts only identifiers of annotations on classes or methods.
 * findAllCacheable gathers every cache model element in the module's scope, and
 * findCacheableWithTheSameName filters them by overlapping names. An annotation that names no
 * cache falls back to the CacheConfig names of its class or its nearest superclass that has one.
 */
package com.intellij.micronaut.jam.cache

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.ide.util.DefaultPsiElementCellRenderer
import com.intellij.jam.JamService
import com.intellij.micronaut.MicronautBundle
import com.intellij.micronaut.MicronautUtils
import com.intellij.micronaut.jam.cache.model.MnCacheBaseElement
import com.intellij.micronaut.jam.cache.model.MnCacheConfig
import com.intellij.micronaut.jam.cache.model.MnCacheElement
import com.intellij.micronaut.jam.cache.model.MnCacheInvalidate
import com.intellij.micronaut.jam.cache.model.MnCacheInvalidateOperations
import com.intellij.micronaut.jam.cache.model.MnCacheOperations
import com.intellij.micronaut.jam.cache.model.MnCachePut
import com.intellij.micronaut.jam.cache.model.MnCachePutOperations
import com.intellij.micronaut.jam.cache.model.MnCacheable
import com.intellij.micronaut.utils.MnLineMarkerBuilder
import com.intellij.openapi.components.service
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.semantic.SemKey
import com.intellij.semantic.SemService
import com.intellij.util.NotNullFunction
import icons.JavaUltimateIcons
import org.jetbrains.uast.UAnnotationUtils
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement
import javax.swing.Icon

class MnCacheableLineMarker : RelatedItemLineMarkerProvider() {

    override fun getId(): String = "MnCacheableLineMarker"
    override fun getName(): String = MicronautBundle.message("micronaut.cache.annotator.name")

    override fun collectNavigationMarkers(
        elements: List<PsiElement?>,
        result: MutableCollection<in RelatedItemLineMarkerInfo<*>>,
        forNavigation: Boolean
    ) {
        // The first element's module decides for the whole list; an empty list, or a module
        // without Micronaut cache support, produces no markers.
        val element = elements.firstOrNull()

        if (element != null) {
            val module = ModuleUtilCore.findModuleForPsiElement(element)
            if (module != null) {
                if (MicronautUtils.hasMicronautCache(module)) {
                    super.collectNavigationMarkers(elements, result, forNavigation)
                }
            }
        }
    }

    override fun collectNavigationMarkers(element: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>?>) {
        // The owner is the declaration carrying the annotation whose identifier this element is.
        // Anything else, or an owner that is neither a method nor a class, returns here with no
        // marker.
        val elementToProcess = UAnnotationUtils.getIdentifierAnnotationOwner(element).let {
            if (it is UMethod || it is UClass) {
                it
            } else {
                return
            }
        }
        val javaPsi = elementToProcess?.javaPsi ?: return
        // Every cache element in the module is checked, and doAnnotateCacheable keeps only those
        // whose annotation identifier is this exact element.
        findAllCacheable(javaPsi).forEach { cacheableElement ->
            doAnnotateCacheable(element, result, cacheableElement)
        }
    }

    private fun doAnnotateCacheable(
        elementToAnnotate: PsiElement,
        result: MutableCollection<in RelatedItemLineMarkerInfo<*>?>,
        cacheableElement: MnCacheBaseElement
    ) {
        val psiAnnotationIdentifier = UAnnotationUtils.getNameElement(cacheableElement.annotation.toUElement())
        // Markers may only be added for the element currently being processed, so annotations
        // other than this one are ignored here.
        if (psiAnnotationIdentifier == elementToAnnotate) {
            val cacheableElements = findCacheableWithTheSameName(cacheableElement)
            // An annotation sharing no name with any other element gets no gutter icon.
            if (cacheableElements.isNotEmpty()) {
                val icon = JavaUltimateIcons.Cdi.Gutter.ShowCacheable
                // CACHEABLE_CONVERTOR turns each target into the PSI elements to navigate to.
                val builder = MnLineMarkerBuilder.createCustomNavigationBuilder(icon, CACHEABLE_CONVERTOR, null)
                builder.setTargets(cacheableElements)
                builder.setCellRenderer(CACHEABLE_CELL_RENDERER)
                builder.setPopupTitle(MicronautBundle.message("micronaut.cache.element.choose.title"))
                builder.setTooltipText(MicronautBundle.message("micronaut.cache.element.tooltip.text"))
                // The marker is anchored on the annotation's name identifier and built as
                // mergeable.
                result.add(builder.createMergeableLineMarkerInfo(psiAnnotationIdentifier))
            }
        }
    }

    private fun findCacheableWithTheSameName(cacheableElement: MnCacheBaseElement): Set<MnCacheBaseElement> {
        val psiElement = cacheableElement.annotation
        val cacheableElements: MutableSet<MnCacheBaseElement> = mutableSetOf()
        // Explicit names take precedence. For example, a Cacheable with no names inside a class
        // annotated CacheConfig("books") uses {"books"}.
        val cacheNames = cacheableElement.cacheNames.takeIf { it.isNotEmpty() } ?: getDefaultCacheNames(psiElement)

        // With no names at all, not even inherited defaults, there is nothing to match, so the
        // result stays empty.
        if (cacheNames.isNotEmpty()) {
            findAllCacheable(psiElement).forEach { baseElement ->
                if (baseElement != cacheableElement) {
                    val names = baseElement.cacheNames.takeIf { it.isNotEmpty() } ?: getDefaultCacheNames(baseElement.annotation)
                    // For example, {"books"} matches {"books", "authors"}, but {"authors"} alone
                    // would not match.
                    if (names.hasSameNames(cacheNames)) {
                        cacheableElements.add(baseElement)
                    }
                }
            }
        }
        return cacheableElements
    }

    private fun getDefaultCacheNames(psiElement: PsiElement?): Set<String> {
        if (psiElement == null || !psiElement.isValid) return emptySet()

        // The search starts from the class enclosing the annotation; an annotation outside any
        // class has no default names.
        var psiClass: PsiClass? = PsiTreeUtil.getParentOfType(psiElement, PsiClass::class.java) ?: return emptySet()

        val jamService = JamService.getJamService(psiElement.project)

        // walk up the superclass chain until a cache config is found
        var cacheConfigJam = psiClass.getCacheConfigJam(jamService)
        // For example, if Child extends Base and only Base has a cache config, the first pass
        // finds nothing on Child and moves to Base, and the next pass returns Base's names. A
        // chain ending with no config returns empty.
        while (true) {
            if (cacheConfigJam != null || psiClass == null) {
                return cacheConfigJam?.cacheNames ?: emptySet<String>()
            }
            psiClass = psiClass.superClass
            cacheConfigJam = psiClass.getCacheConfigJam(jamService)
        }
    }

    /**
     * Accepts a null receiver so the loop can call it after superClass has returned null.
     */
    private fun PsiClass?.getCacheConfigJam(jamService: JamService): MnCacheConfig? {
        return this?.let { psiClass ->
            jamService.getJamElement(MnCacheConfig.JAM_KEY, psiClass)
        }
    }

    private fun Set<String>.hasSameNames(names: Set<String>): Boolean {
        // True when the two sets share at least one name; an empty set on either side never
        // matches.
        return names.any { this.contains(it) }
    }

    companion object {
        private val CACHEABLE_CONVERTOR: NotNullFunction<MnCacheElement, Collection<out PsiElement>> =
            MnCacheableLineMarkerCompanionCACHEABLECONVERTORClosure
        /**
         * Text, icon and container text are all taken from the enclosing member, so a popup entry
         * shows the annotated method or class.
         */
        private val CACHEABLE_CELL_RENDERER = object : DefaultPsiElementCellRenderer() {
            override fun getElementText(element: PsiElement?): String {
                return super.getElementText(element?.getElement())
            }

            override fun getIcon(element: PsiElement?): Icon {
                return super.getIcon(element?.getElement())
            }

            override fun getContainerText(element: PsiElement?, name: String?): String? {
                return super.getContainerText(element?.getElement(), name)
            }

            // render the enclosing member instead of the element itself
            private fun PsiElement.getElement(): PsiElement? {
                return PsiTreeUtil.getParentOfType(this, PsiMember::class.java) ?: this
            }
        }

        /**
         * Maps the fully qualified names of the direct cache annotations to the semantic keys used
         * to read their model elements. Put and invalidate use repeatable keys.
         */
        internal val CACHE_ANNOTATIONS: Map<String, SemKey<out MnCacheBaseElement>> =
            mapOf(
                "io.micronaut.cache.annotation.Cacheable" to MnCacheable.JAM_KEY,
                "io.micronaut.cache.annotation.CachePut" to MnCachePut.REPEATABLE_JAM_KEY,
                "io.micronaut.cache.annotation.CacheInvalidate" to MnCacheInvalidate.REPEATABLE_JAM_KEY
            )

        /**
         * Container annotations that group several put or invalidate operations; findAllCacheable
         * collects their nested caches rather than the containers themselves.
         */
        internal val CACHE_OPS_ANNOTATIONS: Map<String, SemKey<out MnCacheOperations>> =
            mapOf(
                "io.micronaut.cache.annotation.PutOperations" to MnCachePutOperations.JAM_KEY,
                "io.micronaut.cache.annotation.InvalidateOperations" to MnCacheInvalidateOperations.JAM_KEY
            )

        /**
         * Collects every cache config and cache operation element visible from the element's
         * module, including dependencies and libraries. A null element, or one outside any module,
         * gives an empty set.
         */
        internal fun findAllCacheable(psiElement: PsiElement?): Set<MnCacheBaseElement> {
            if (psiElement == null) return emptySet()
            val module = ModuleUtilCore.findModuleForPsiElement(psiElement) ?: return emptySet()
            val scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)
            val project = module.project
            val facade = project.service<JavaPsiFacade>()

            // Because this is a set, an element reached by more than one search is kept once, as
            // decided by its equality.
            val result = mutableSetOf<MnCacheBaseElement>()
            val jamService = project.service<JamService>()

            val service = project.service<SemService>()
            val semElementsMapper = MnCacheableLineMarkerCompanionFindAllCacheableSemElementsMapperClosure(service)

            // Adds class-level cache configs so they can be matched by name like the other cache
            // elements.
            result += jamService.getJamClassElements(
                MnCacheConfig.JAM_KEY,
                "io.micronaut.cache.annotation.CacheConfig",
                scope
            )

            // Annotation classes that do not resolve in scope are skipped. Annotated classes and
            // annotated methods are both searched, and each hit is passed to semElementsMapper
            // along with the annotation name and key.
            result += CACHE_ANNOTATIONS.mapNotNull { (clazz, jamKey) ->
                val cachedClass = facade.findClass(clazz, scope) ?: return@mapNotNull null
                (AnnotatedElementsSearch.searchPsiClasses(cachedClass, scope).flatMap { semElementsMapper(it, clazz, jamKey) } +
                        AnnotatedElementsSearch.searchPsiMethods(cachedClass, scope).flatMap { semElementsMapper(it, clazz, jamKey) })
            }.flatten()

            // Each container found on a method contributes every operation it holds.
            result += CACHE_OPS_ANNOTATIONS.flatMap { (clazz, jamKey) ->
                (jamService.getJamMethodElements(jamKey, clazz, scope).flatMap { it.caches })
            }

            return result
        }
    }
}
