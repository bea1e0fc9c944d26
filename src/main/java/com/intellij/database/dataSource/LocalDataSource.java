package com.intellij.database.dataSource;

import icons.DatabaseIcons;

import java.util.UUID;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import com.intellij.database.Dbms;

/**
 * A data source of a project, kept on this machine: its name and the id it is known by.
 */
public class LocalDataSource implements com.intellij.database.model.DasDataSource {
  private final String myUniqueId;
  private String myName;
  private boolean myReadOnly;
  private com.intellij.database.model.basic.BasicModel myModel;

  public LocalDataSource(@NotNull String name) {
    this(name, UUID.randomUUID().toString());
  }

  public LocalDataSource(@NotNull String name, @NotNull String uniqueId) {
    myName = name;
    myUniqueId = uniqueId;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  public void setName(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getUniqueId() {
    return myUniqueId;
  }

  /** Whether consoles on this data source must not change the database. */
  public boolean isReadOnly() {
    return myReadOnly;
  }

  public void setReadOnly(boolean readOnly) {
    myReadOnly = readOnly;
  }

  @NotNull
  public Icon getIcon() {
    return DatabaseIcons.Dbms;
  }

  @Override
  public String toString() {
    return myName;
  }

  /** The model of the data source's objects, or null before one is loaded. */
  public @org.jetbrains.annotations.Nullable com.intellij.database.model.basic.BasicModel getModel() {
    return myModel;
  }

  public void setModel(@org.jetbrains.annotations.Nullable com.intellij.database.model.basic.BasicModel model) {
    myModel = model;
  }

  /** The objects under the root of the model. */
  @Override
  public @NotNull com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getDasChildren(
    @org.jetbrains.annotations.Nullable com.intellij.database.model.ObjectKind kind) {
    return myModel == null ? com.intellij.util.containers.JBIterable.empty() : myModel.getRoot().getDasChildren(kind);
  }

  private Dbms myDbms = Dbms.UNKNOWN;

  /** The database system the data source connects to. */
  @NotNull
  public Dbms getDbms() {
    return myDbms;
  }

  public void setDbms(@NotNull Dbms dbms) {
    myDbms = dbms;
  }

  private DatabaseDriver myDatabaseDriver;
  private DriverVersion myDriverVersion = new DriverVersion(null);
  private final java.util.List<com.intellij.util.ui.classpath.ClasspathElement> myClasspathElements = new java.util.ArrayList<>();

  /** The driver the data source connects with, or null when none is set. */
  public @org.jetbrains.annotations.Nullable DatabaseDriver getDatabaseDriver() {
    return myDatabaseDriver;
  }

  public void setDatabaseDriver(@org.jetbrains.annotations.Nullable DatabaseDriver driver) {
    myDatabaseDriver = driver;
  }

  /** The version of the driver as the data source last saw it. */
  public @NotNull DriverVersion getDriverVersion() {
    return myDriverVersion;
  }

  public void setDriverVersion(@NotNull DriverVersion version) {
    myDriverVersion = version;
  }

  /** The libraries the data source adds to its driver's. */
  public @NotNull java.util.List<com.intellij.util.ui.classpath.ClasspathElement> getClasspathElements() {
    return myClasspathElements;
  }

  /** A driver version as text; null when it is not known. */
  public static final class DriverVersion {
    public final @org.jetbrains.annotations.Nullable String version;

    public DriverVersion(@org.jetbrains.annotations.Nullable String version) {
      this.version = version;
    }
  }
}
