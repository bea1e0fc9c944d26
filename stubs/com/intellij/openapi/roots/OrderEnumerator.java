// Stand-in for the IDE platform's OrderEnumerator: only what this project calls. The entries come from the root model
// (of the modules provider when one is given, else of the module's root manager) and are filtered by scope.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OrderEnumerator {
  private final Module myModule;
  private final ModuleRootModel myRootModel;
  private ModulesProvider myModulesProvider;
  private boolean myProductionOnly;
  private boolean myRuntimeOnly;
  private boolean myRecursively;

  private OrderEnumerator(Module module, ModuleRootModel rootModel) {
    myModule = module;
    myRootModel = rootModel;
  }

  public static OrderEnumerator orderEntries(Module module) {
    return new OrderEnumerator(module, null);
  }

  /** The enumerator of a root model's own entries. */
  public static OrderEnumerator orderEntries(ModuleRootModel rootModel) {
    return new OrderEnumerator(null, rootModel);
  }

  public OrderEnumerator using(ModulesProvider provider) {
    myModulesProvider = provider;
    return this;
  }

  public OrderEnumerator productionOnly() {
    myProductionOnly = true;
    return this;
  }

  public OrderEnumerator runtimeOnly() {
    myRuntimeOnly = true;
    return this;
  }

  public OrderEnumerator withoutSdk() {
    // Filters nothing here, unlike the platform, which drops SDK entries.
    return this;
  }

  /** The class roots of the enumerated entries. */
  public OrderRootsEnumerator classes() {
    return new OrderRootsEnumerator(this);
  }

  public OrderEnumerator recursively() {
    myRecursively = true;
    return this;
  }

  private boolean accepts(OrderEntry entry) {
    if (!(entry instanceof ExportableOrderEntry exportable) || exportable.getScope() == null) return true;
    DependencyScope scope = exportable.getScope();
    if (myProductionOnly && scope == DependencyScope.TEST) return false;
    return !myRuntimeOnly || scope != DependencyScope.PROVIDED;
  }

  private List<OrderEntry> entries(Module module, ModuleRootModel rootModel) {
    ModuleRootModel model = rootModel != null ? rootModel : myModulesProvider != null ? myModulesProvider.getRootModel(module)
                            : module != null ? ModuleRootManager.getInstance(module) : null;
    List<OrderEntry> result = new ArrayList<>();
    if (model == null) return result;
    for (OrderEntry entry : model.getOrderEntries()) {
      if (accepts(entry)) result.add(entry);
    }
    return result;
  }

  /** Each accepted entry goes to the processor; false from it stops. */
  public void forEach(Processor<? super OrderEntry> processor) {
    // Only the first model's own entries, even after recursively(); the platform also walks
    // dependencies.
    for (OrderEntry entry : entries(myModule, myRootModel)) {
      if (!processor.process(entry)) return;
    }
  }

  private void collect(Module module, ModuleRootModel rootModel, Set<Module> modules, Set<Library> libraries) {
    for (OrderEntry entry : entries(module, rootModel)) {
      if (entry instanceof LibraryOrderEntry libraryEntry && libraryEntry.getLibrary() != null) libraries.add(libraryEntry.getLibrary());
      if (entry instanceof ModuleOrderEntry moduleEntry && moduleEntry.getModule() != null && modules.add(moduleEntry.getModule()) && myRecursively) {
        collect(moduleEntry.getModule(), null, modules, libraries);
      }
    }
  }

  /** The module itself, then the modules it depends on (through theirs too when recursive). */
  public void forEachModule(Processor<? super Module> processor) {
    Set<Module> modules = new LinkedHashSet<>();
    if (myModule != null) modules.add(myModule);
    collect(myModule, myRootModel, modules, new LinkedHashSet<>());
    for (Module module : modules) {
      if (!processor.process(module)) return;
    }
  }

  /** The libraries the module depends on (also through its modules when recursive). */
  public void forEachLibrary(Processor<? super Library> processor) {
    Set<Module> modules = new LinkedHashSet<>();
    if (myModule != null) modules.add(myModule);
    Set<Library> libraries = new LinkedHashSet<>();
    collect(myModule, myRootModel, modules, libraries);
    for (Library library : libraries) {
      if (!processor.process(library)) return;
    }
  }
}
