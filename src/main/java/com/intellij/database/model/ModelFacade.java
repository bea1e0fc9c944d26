/*
 * Maps each dbms to the facade that supplies its model helper and meta model. register stores a
 * facade under its dbms. forDbms returns that facade, or for an unregistered dbms a new one that
 * shares the helper of PG_BASE (for the Postgres-like systems) or of BASE.
 */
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
  private static final ModelFacade PG_BASE = new ModelFacade(new ModelHelper(
    com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController.INSTANCE));

  private final ModelHelper myModelHelper;
  private Dbms myDbms;

  public ModelFacade(@NotNull ModelHelper modelHelper) {
    myModelHelper = modelHelper;
  }

  public static @NotNull ModelFacade forDbms(@NotNull Dbms dbms) {
    ModelFacade facade = ourFacades.get(dbms);
    if (facade != null) return facade;
    boolean pgBase = dbms.in(Dbms.POSTGRES, Dbms.GREENPLUM, Dbms.REDSHIFT, Dbms.COCKROACH);
    // A new facade is made on every call and is not put in the map, so two calls give different
    // objects that share one helper.
    facade = new ModelFacade((pgBase ? PG_BASE : BASE).myModelHelper);
    facade.myDbms = dbms;
    return facade;
  }

  public static void register(@NotNull Dbms dbms, @NotNull ModelFacade facade) {
    facade.myDbms = dbms;
    ourFacades.put(dbms, facade);
  }

  /** The meta model of the dbms's models. */
  public @NotNull com.intellij.database.model.meta.BasicMetaModel<?> getMetaModel() {
    // BASE and PG_BASE, and any facade that never went through register or forDbms, have no dbms,
    // so they always throw here.
    if (myDbms != null && com.intellij.database.util.DbImplUtilCore.getMetaModel(myDbms) instanceof com.intellij.database.model.meta.BasicMetaModel<?> meta) return meta;
    throw new IllegalStateException("No model of " + myDbms);
  }

  public @NotNull ModelHelper getModelHelper() {
    return myModelHelper;
  }
}
