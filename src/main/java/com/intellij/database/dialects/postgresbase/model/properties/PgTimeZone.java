package com.intellij.database.dialects.postgresbase.model.properties;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/** A time zone the server knows, as pg_timezone_names reports it under its name: its abbreviation and whether it is daylight time. */
public final class PgTimeZone {
  /**
   * The zone name is not part of this class but the map key in PgBasePropertyConverter, so
   * equality compares only the abbreviation and the flag.
   */
  public final @NotNull String abbreviation;
  public final boolean daylightSaving;

  public PgTimeZone(@NotNull String abbreviation, boolean daylightSaving) {
    this.abbreviation = abbreviation;
    this.daylightSaving = daylightSaving;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PgTimeZone zone && abbreviation.equals(zone.abbreviation) && daylightSaving == zone.daylightSaving;
  }

  @Override
  public int hashCode() {
    return Objects.hash(abbreviation, daylightSaving);
  }
}
