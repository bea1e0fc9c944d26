package com.intellij.database;

/**
 * Carries requests and their results between owners and producers.
 */
public final class DataBus {
  /**
   * Keyed weakly by project, so a project's list can be dropped once nothing else holds the
   * project. The synchronized wrapper keeps computeIfAbsent atomic when threads race for the same
   * project.
   */
  private static final java.util.Map<com.intellij.openapi.project.Project, java.util.List<com.intellij.database.datagrid.DataAuditors.Auditor>>
    ourRootAuditors = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  private DataBus() {
  }

  /** Adds an auditor of all the requests of the project, until the disposable is disposed. */
  public static void addRootAuditor(@org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project,
                                    @org.jetbrains.annotations.NotNull com.intellij.database.datagrid.DataAuditors.Auditor auditor,
                                    @org.jetbrains.annotations.NotNull com.intellij.openapi.Disposable parent) {
    // A copy-on-write list, so a proxy can walk it while auditors are added or removed on other
    // threads.
    java.util.List<com.intellij.database.datagrid.DataAuditors.Auditor> auditors =
      ourRootAuditors.computeIfAbsent(project, p -> new java.util.concurrent.CopyOnWriteArrayList<>());
    auditors.add(auditor);
    // Only the auditor is removed when the parent is disposed; the project's list stays in the
    // map, even when empty.
    com.intellij.openapi.util.Disposer.register(parent, () -> auditors.remove(auditor));
  }

  /** The auditor that hands what it is told to each root auditor of the project. */
  public static @org.jetbrains.annotations.NotNull com.intellij.database.datagrid.DataAuditors.Auditor getRootAuditor(
    @org.jetbrains.annotations.NotNull com.intellij.openapi.project.Project project) {
    // The proxy holds the live list, so auditors added after this call are reached as well.
    java.util.List<com.intellij.database.datagrid.DataAuditors.Auditor> auditors =
      ourRootAuditors.computeIfAbsent(project, p -> new java.util.concurrent.CopyOnWriteArrayList<>());
    return (com.intellij.database.datagrid.DataAuditors.Auditor)java.lang.reflect.Proxy.newProxyInstance(
      DataBus.class.getClassLoader(), new Class<?>[]{com.intellij.database.datagrid.DataAuditors.Auditor.class}, (proxy, method, args) -> {
        // equals, hashCode and toString are answered by the list, not by any auditor.
        if (method.getDeclaringClass() == Object.class) return method.invoke(auditors, args);
        // Each call goes to every auditor in the order they were added. An auditor that throws
        // stops the call from reaching the ones after it.
        for (com.intellij.database.datagrid.DataAuditors.Auditor auditor : auditors) method.invoke(auditor, args);
        // Every forwarded call answers null.
        return null;
      });
  }

  /**
   * The side of a bus that takes results.
   */
  public interface Consuming {
  }
}
