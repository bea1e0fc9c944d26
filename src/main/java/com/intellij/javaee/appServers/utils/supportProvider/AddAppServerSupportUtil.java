package com.intellij.javaee.appServers.utils.supportProvider;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;

import java.util.Comparator;

public final class AddAppServerSupportUtil {
  private AddAppServerSupportUtil() {
  }

  /** Servers in the order of their names, case aside. */
  public static Comparator<ApplicationServer> createAppServerComparator() {
    // Names that differ only in case compare as equal, so a stable sort keeps them in their input
    // order.
    return Comparator.comparing(ApplicationServer::getName, String.CASE_INSENSITIVE_ORDER);
  }
}
