package com.intellij.database.model;

import com.intellij.database.Dbms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The model services of one dbms. A dbms that registered none gets the base ones.
 */
public class ModelFacade {
  private static final Map<Dbms, ModelFacade> ourFacades = new ConcurrentHashMap<>();
  private static final ModelFacade BASE = new ModelFacade(new ModelHelper());

  private final ModelHelper myModelHelper;

  public ModelFacade(@NotNull ModelHelper modelHelper) {
    myModelHelper = modelHelper;
  }

  public static @NotNull ModelFacade forDbms(@NotNull Dbms dbms) {
    return ourFacades.getOrDefault(dbms, BASE);
  }

  public static void register(@NotNull Dbms dbms, @NotNull ModelFacade facade) {
    ourFacades.put(dbms, facade);
  }

  public @NotNull ModelHelper getModelHelper() {
    return myModelHelper;
  }
}
