/*
 * Answers Java EE packaging questions about artifacts and facets: it classifies artifact types as
 * web, EJB or enterprise application, exploded or archive, finds which facets an artifact packages
 * and which artifacts package a facet, adds a library to those artifacts, and computes a relative
 * path between two facets inside one artifact. Each query walks an artifact's packaging element
 * tree with ArtifactUtil.processPackagingElements and matches facet resources elements by facet
 * pointer id. Results for the project's own resolving context are cached, on the artifact or on
 * the facet, and recomputed after the artifact manager's modification tracker changes.
 */
package com.intellij.javaee.artifact;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeArtifactTypeBase;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesElementType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.MultiValuesMap;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaeeArtifactUtilImpl extends JavaeeArtifactUtil {
  /**
   * Cache key stored on each artifact; the value maps a facet type id to the facets of that type,
   * and the null key maps to all facets found.
   */
  private static final Key<CachedValue<MultiValuesMap<FacetTypeId<?>, JavaeeFacet>>>
    FACETS_INCLUDED_IN_ARTIFACT_KEY = Key.create("included_javaee_facets");

  /**
   * Per-facet cache of containing artifacts, keyed by the pair of requested type collection and
   * transitive flag. Lookups depend on the collections' content equality, so a fresh list from
   * getAllJavaeeArtifactTypes still hits an entry made from an earlier equal list.
   */
  private static final Key<Map<Pair<? extends Collection<? extends ArtifactType>, Boolean>, CachedValue<Collection<Artifact>>>>
    ARTIFACTS_CONTAINING_FACET_KEY = Key.create("artifacts_containing_facet");

  /**
   * Builds a new fixed-size list of the six Java EE types on every call.
   */
  public Collection<? extends ArtifactType> getAllJavaeeArtifactTypes() {
    return Arrays.asList(ExplodedWarArtifactType.getInstance(), WarArtifactType.getInstance(), ExplodedEjbArtifactType.getInstance(),
                         EjbJarArtifactType.getInstance(), ExplodedEarArtifactType.getInstance(), EarArtifactType.getInstance());
  }

  @Override
  public ExplodedEarArtifactType getExplodedEarArtifactType() {
    return ExplodedEarArtifactType.getInstance();
  }

  @Override
  public ExplodedEjbArtifactType getExplodedEjbArtifactType() {
    return ExplodedEjbArtifactType.getInstance();
  }

  @Override
  public EarArtifactType getEarArtifactType() {
    return EarArtifactType.getInstance();
  }

  @Override
  public EjbJarArtifactType getEjbJarArtifactType() {
    return EjbJarArtifactType.getInstance();
  }

  @Override
  public PackagingElement<?> createFacetResourcesElement(@NotNull JavaeeFacet facet) {
    return new JavaeeFacetResourcesPackagingElement(facet);
  }

  /**
   * Any type that is not a JavaeeArtifactTypeBase counts as not an archive.
   */
  public boolean isArchive(ArtifactType artifactType) {
    return artifactType instanceof JavaeeArtifactTypeBase && ((JavaeeArtifactTypeBase)artifactType).isArchive();
  }

  @Override
  public boolean isJavaeeApplication(@NotNull ArtifactType artifactType) {
    return artifactType.equals(ExplodedEarArtifactType.getInstance()) ||
           artifactType.equals(EarArtifactType.getInstance());
  }

  public boolean isEjbApplication(@NotNull ArtifactType artifactType) {
    return artifactType.equals(EjbJarArtifactType.getInstance()) ||
           artifactType.equals(ExplodedEjbArtifactType.getInstance());
  }

  public boolean isWebApplication(@NotNull ArtifactType artifactType) {
    return artifactType.equals(ExplodedWarArtifactType.getInstance()) ||
           artifactType.equals(WarArtifactType.getInstance());
  }

  /**
   * A null facetType returns every resolved facet in the artifact, because the cached map also
   * stores each facet under the null key. A disposed project yields an empty list without touching
   * the cache.
   */
  public <F extends JavaeeFacet> Collection<F> getFacetsIncludedInArtifact(@NotNull final Project project, @NotNull final Artifact artifact,
                                                                           @Nullable FacetTypeId<F> facetType) {
    if (project.isDisposed()) return Collections.emptyList();
    // The map is built once per artifact and reused until the artifact manager's modification
    // tracker reports a change.
    final MultiValuesMap<FacetTypeId<?>,JavaeeFacet> map = CachedValuesManager.getManager(project).getCachedValue(artifact, FACETS_INCLUDED_IN_ARTIFACT_KEY, 
                                                                                                                () -> {
      final MultiValuesMap<FacetTypeId<?>, JavaeeFacet> facetsMap = new MultiValuesMap<>();
      ArtifactManager artifactManager = ArtifactManager.getInstance(project);
      final PackagingElementResolvingContext resolvingContext = artifactManager.getResolvingContext();
      ArtifactUtil
        .processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(), element -> {
          // Elements whose facet no longer resolves are skipped rather than stored.
          final JavaeeFacet facet = element.findFacet(resolvingContext);
          if (facet != null) {
            // the null key collects facets of every type
            facetsMap.put(null, facet);
            facetsMap.put(facet.getTypeId(), facet);
          }
          // Returning true keeps the walk going, so every facet resources element in the artifact
          // is visited.
          return true;
        }, resolvingContext, true);
      return CachedValueProvider.Result.create(facetsMap, ArtifactManager.getInstance(project).getModificationTracker());
    }, false);
    // The cast holds because facets are stored under their own type id, so a non-null type id only
    // returns facets of that type.
    @SuppressWarnings("unchecked")
    final Collection<F> fs = (Collection<F>)map.get(facetType);
    // An artifact with no facets of the requested type gives an empty list instead of null.
    return fs != null ? fs : Collections.emptyList();
  }

  @NotNull
  public Collection<Artifact> getArtifactsContainingFacet(@NotNull JavaeeFacet facet, ArtifactType artifactType) {
    // A null artifactType widens the search to all six Java EE artifact types.
    final Collection<? extends ArtifactType> artifactTypes = artifactType != null ? Collections.singleton(artifactType) : getAllJavaeeArtifactTypes();
    PackagingElementResolvingContext context = ArtifactManager.getInstance(facet.getModule().getProject()).getResolvingContext();
    return getArtifactsContainingFacet(facet, context, artifactTypes, false);
  }

  @NotNull
  public Collection<Artifact> getArtifactsContainingFacet(@NotNull final JavaeeFacet facet,
                                                          final PackagingElementResolvingContext context,
                                                          final Collection<? extends ArtifactType> artifactTypes,
                                                          final boolean transitively) {
    Project project = facet.getModule().getProject();
    // Only the artifact manager's own resolving context is cached, since the cached values are
    // invalidated by that manager's tracker alone; any other context is computed directly on every
    // call.
    if (ArtifactManager.getInstance(project).getResolvingContext() == context) {
      Pair<? extends Collection<? extends ArtifactType>, Boolean> param = Pair.create(artifactTypes, transitively);
      Map<Pair<? extends Collection<? extends ArtifactType>, Boolean>, CachedValue<Collection<Artifact>>> map = facet.getUserData(ARTIFACTS_CONTAINING_FACET_KEY);
      // The per-facet map is created lazily on first use and then kept in the facet's user data.
      if (map == null) {
        map = new HashMap<>();
        facet.putUserData(ARTIFACTS_CONTAINING_FACET_KEY, map);
      }
      CachedValue<Collection<Artifact>> value = map.get(param);
      if (value == null) {
        // One cached value is created per distinct (types, transitive) pair and reused; getValue
        // recomputes it only after the tracker changes.
        value = CachedValuesManager.getManager(project).createCachedValue(new ContainingArtifactsCachedValueProvider(facet, context, param, project), false);
        map.put(param, value);
      }
      return value.getValue();
    }
    else {
      return computeArtifactsContainingFacet(facet, context, artifactTypes, transitively);
    }
  }

  /**
   * Gathers all artifacts of the requested types from the context's model, then walks each one
   * separately and records it if it holds the facet.
   */
  private static Collection<Artifact> computeArtifactsContainingFacet(final JavaeeFacet facet,
                                                                      final PackagingElementResolvingContext context,
                                                                      final Collection<? extends ArtifactType> artifactTypes,
                                                                      final boolean transitively) {
    final List<Artifact> result = new ArrayList<>();
    List<Artifact> artifacts = new ArrayList<>();
    for (ArtifactType type : artifactTypes) {
      artifacts.addAll(context.getArtifactModel().getArtifactsByType(type));
    }
    for (final Artifact artifact : artifacts) {
      PackagingElementProcessor<JavaeeFacetResourcesPackagingElement> processor = new PackagingElementProcessor<JavaeeFacetResourcesPackagingElement>() {
        @Override
        public boolean process(@NotNull JavaeeFacetResourcesPackagingElement element, @NotNull PackagingElementPath path) {
          // A match is found by comparing the element's facet pointer id with the id built from
          // the facet. Returning false stops this artifact's walk at the first match, so an
          // artifact is added at most once per walk.
          if (element.getFacetPointer().getId().equals(FacetPointersManager.constructId((Facet)facet))) {
            result.add(artifact);
            return false;
          }
          return true;
        }

        @Override
        public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
          // unless transitive, don't descend into included artifacts that are themselves of the requested types
          if (!transitively && element instanceof ArtifactPackagingElement) {
            // For example, with EAR and WAR types requested and transitive false, a WAR included
            // in an EAR is not entered, so the EAR is reported only if it holds the facet
            // directly. The WAR is still found by its own walk. An included artifact that does not
            // resolve falls through to the default decision.
            final Artifact included = ((ArtifactPackagingElement)element).findArtifact(context);
            if (included != null && artifactTypes.contains(included.getArtifactType())) {
              return false;
            }
          }
          return super.shouldProcessSubstitution(element);
        }
      };
      ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(), processor, context, true);
    }
    return result;
  }

  /**
   * Adds the library to every artifact of the facet type's own artifact types that contains the
   * facet directly, not through included artifacts.
   */
  public void addLibraryToAllArtifactsContainingFacet(@NotNull Library library, @NotNull JavaeeFacet facet) {
    final ArtifactManager artifactManager = ArtifactManager.getInstance(facet.getModule().getProject());
    final PackagingElementResolvingContext context = artifactManager.getResolvingContext();
    final JavaeeFacetType<?, ?> facetType = (JavaeeFacetType<?, ?>)facet.getType();
    for (Artifact artifact : getArtifactsContainingFacet(facet, context, facetType.getArtifactTypes(), false)) {
      // The library elements are created anew for each artifact rather than shared between
      // artifacts.
      final List<? extends PackagingElement<?>> elements = PackagingElementFactory.getInstance().createLibraryElements(library);
      for (PackagingElement<?> element : elements) {
        // Elements that contain jar files go to the facet type's default jar location, and all
        // others go to its default directory location.
        final String dir = element.getFilesKind(artifactManager.getResolvingContext()).containsJarFiles()
                           ? facetType.getDefaultUriForJar()
                           : facetType.getDefaultUriForDirectory();
        artifactManager.addElementsToDirectory(artifact, dir, element);
      }
    }
  }

  /**
   * Scans the project's artifacts in manager order and returns the first path found in a Java EE
   * artifact that contains both facets, or null when none does.
   */
  public String getRelativePath(@NotNull JavaeeFacet from, @NotNull JavaeeFacet to) {
    Project project = from.getModule().getProject();
    PackagingElementResolvingContext context = ArtifactManager.getInstance(project).getResolvingContext();
    for (Artifact artifact : ArtifactManager.getInstance(project).getArtifacts()) {
      if (getAllJavaeeArtifactTypes().contains(artifact.getArtifactType())) {
        String path = getRelativePath(artifact, from, to, context);
        if (path != null) {
          return path;
        }
      }
    }
    return null;
  }

  @Nullable
  private static String getRelativePath(Artifact artifact, final JavaeeFacet from, final JavaeeFacet to, PackagingElementResolvingContext context) {
    // The second lookup is skipped when the first facet is absent from this artifact.
    String fromPath = getPathFromRoot(artifact, from, context);
    if (fromPath == null) {
      return null;
    }

    String toPath = getPathFromRoot(artifact, to, context);
    if (toPath == null) {
      return null;
    }
    // Prefixing both paths with "/" makes them absolute from the artifact root. For example, from
    // "a/b" to "a/c" this gives "../c".
    return FileUtil.getRelativePath("/" + fromPath, "/" + toPath, '/');
  }

  private static String getPathFromRoot(Artifact artifact, final JavaeeFacet facet, final PackagingElementResolvingContext context) {
    final Ref<String> pathRef = Ref.create(null);
    // The processor always returns true, so if the facet appears more than once, the path of the
    // last match visited wins. The result stays null when there is no match.
    ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(),
                                          new PackagingElementProcessor<JavaeeFacetResourcesPackagingElement>() {
      @Override
      public boolean process(@NotNull JavaeeFacetResourcesPackagingElement element, @NotNull PackagingElementPath path) {
        if (element.getFacetPointer().getId().equals(FacetPointersManager.constructId((Facet)facet))) {
          pathRef.set(path.getPathString());
        }
        return true;
      }
    }, context, true);
    return pathRef.get();
  }

  /**
   * Holds the arguments of one cache entry so the containing artifacts can be recomputed whenever
   * the cached value is invalidated.
   */
  private static class ContainingArtifactsCachedValueProvider implements CachedValueProvider<Collection<Artifact>> {
    private final JavaeeFacet myFacet;
    private final PackagingElementResolvingContext myContext;
    private final Pair<? extends Collection<? extends ArtifactType>, Boolean> myParam;
    private final Project myProject;

    ContainingArtifactsCachedValueProvider(JavaeeFacet facet,
                                                  PackagingElementResolvingContext context,
                                                  Pair<? extends Collection<? extends ArtifactType>, Boolean> param, final Project project) {
      myFacet = facet;
      myContext = context;
      myParam = param;
      myProject = project;
    }

    @Override
    public Result<Collection<Artifact>> compute() {
      // Runs the uncached search with the stored types and transitive flag, and ties the result to
      // the artifact manager's modification tracker.
      final Collection<Artifact> value = computeArtifactsContainingFacet(myFacet, myContext, myParam.getFirst(), myParam.getSecond());
      return Result.create(value, ArtifactManager.getInstance(myProject).getModificationTracker());
    }
  }
}
