/*
 * Walks the elements of an artifact as a PackagingElementProcessor and records three things: each
 * module whose output is placed, together with the chain of elements leading to it; each library
 * placed whole; and, only when asked, each single file copied. Elements that no longer resolve are
 * skipped. Results accumulate across calls, so one collector serves one walk, and the getters hand
 * out the live collections rather than copies.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.packaging.impl.elements.LibraryPackagingElement;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers what a folder of an artifact puts on the class path: module outputs (each with the elements leading to it),
 * whole libraries and, for a folder of jars (WEB-INF/lib), the single files copied into it.
 */
public class LibrariesAndModulesCollector extends PackagingElementProcessor<PackagingElement<?>> {
  private final PackagingElementResolvingContext myContext;
  /**
   * When false, file copies are ignored and the file set stays empty.
   */
  private final boolean myCollectLibraryFiles;
  private final List<Pair<Module, List<PackagingElement<?>>>> myUsedModules = new ArrayList<>();
  /**
   * Linked sets drop a library or file that is met twice while keeping the order in which each was
   * first visited.
   */
  private final Set<Library> myIncludedLibraries = new LinkedHashSet<>();
  private final Set<VirtualFile> myIncludedLibraryFiles = new LinkedHashSet<>();

  public LibrariesAndModulesCollector(PackagingElementResolvingContext context, ArtifactType artifactType, boolean collectLibraryFiles) {
    myContext = context;
    myCollectLibraryFiles = collectLibraryFiles;
  }

  @Override
  public boolean process(PackagingElement<?> element, PackagingElementPath path) {
    if (element instanceof ModuleOutputPackagingElement moduleOutput) {
      Module module = moduleOutput.findModule(myContext);
      if (module != null) {
        // The path holds the elements above this one. Copying it before adding the element leaves
        // the processor's path untouched and gives the full chain, for example root, WEB-INF,
        // classes and then the module output.
        List<PackagingElement<?>> elements = new ArrayList<>(path.getAllElements());
        elements.add(element);
        myUsedModules.add(Pair.create(module, elements));
      }
    }
    else if (element instanceof LibraryPackagingElement libraryElement) {
      Library library = libraryElement.findLibrary(myContext);
      if (library != null) myIncludedLibraries.add(library);
    }
    else if (myCollectLibraryFiles && element instanceof FileCopyPackagingElement fileCopy) {
      VirtualFile file = fileCopy.findFile();
      if (file != null) myIncludedLibraryFiles.add(file);
    }
    // Always true, so the walk never stops early.
    return true;
  }

  /** The modules whose output the folder holds, each with the path of elements to it. */
  public List<Pair<Module, List<PackagingElement<?>>>> getUsedModules() {
    return myUsedModules;
  }

  public Set<Library> getIncludedLibraries() {
    return myIncludedLibraries;
  }

  public Set<VirtualFile> getIncludedLibraryFiles() {
    return myIncludedLibraryFiles;
  }
}
