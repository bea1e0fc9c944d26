/*
 * Supports Azure Active Directory sign-in for SQL Server data sources by checking that the driver
 * carries the library the sign-in needs and offering to download it. Two RequiredArtifact
 * instances, ADAL4J and MSAL4J, each name a driver artifact by id and recognise classpath files by
 * a substring of their URL. collectProblems asks getRequiredArtifact which library applies and
 * reports a warning with a download fix when neither the driver nor the data source classpath
 * provides it. handleConnectionFailure turns a driver "Failed to load" error into a known error
 * that carries the same kind of fix. Subclasses may override getRequiredArtifact, for instance
 * with guessRequired, which chooses by driver version.
 */
package com.intellij.database.dialects.mssql;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.console.JdbcEngine;
import com.intellij.database.dataSource.DataSourceUiUtil;
import com.intellij.database.dataSource.DatabaseArtifactList;
import com.intellij.database.dataSource.DatabaseArtifactManager;
import com.intellij.database.dataSource.DatabaseAuthProvider;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor;
import com.intellij.database.dataSource.DatabaseCredentialsAuthProvider;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.validation.DataSourceProblem;
import com.intellij.database.dataSource.validation.DatabaseConfigValidator;
import com.intellij.database.dataSource.validation.NamedProgressive;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.dialects.DatabaseErrorHandlerSinkImpl;
import com.intellij.database.util.AsyncUtil;
import com.intellij.database.util.DataSourceUtil;
import com.intellij.database.util.Version;
import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.classpath.SimpleClasspathElement;

import java.sql.SQLException;
import java.util.Collections;
import java.util.concurrent.CompletionStage;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MsAzureAuthProviderBase extends DatabaseConfigValidator<LocalDataSource> implements DatabaseAuthProvider {
  private static final Logger LOG = Logger.getInstance(MsAzureAuthProviderBase.class);

  /**
   * Stores the value under the "authentication" key of the proto's connection properties through
   * DataSourceUtil.putOrRemove and returns that call's result.
   */
  protected static String setAuthentication(@NotNull DatabaseConnectionInterceptor.ProtoConnection proto, String authentication) {
    return DataSourceUtil.putOrRemove(proto.getConnectionProperties(), "authentication", authentication);
  }

  /**
   * Applies only to data sources whose driver JdbcEngine.isMs accepts.
   */
  public boolean isApplicable(@NotNull LocalDataSource dataSource) {
    return JdbcEngine.isMs(dataSource.getDatabaseDriver());
  }

  public void setNewPassword(DatabaseConnectionInterceptor.ProtoConnection proto, String newPass) {
    DatabaseCredentialsAuthProvider.applyNewPassword(proto, newPass);
  }

  public Class<? extends LocalDataSource> getTargetClass() { return LocalDataSource.class; }

  @Override
  public @Nullable CompletionStage<DatabaseConnectionInterceptor.ProtoConnection> handleConnectionFailure(@NotNull DatabaseConnectionInterceptor.ProtoConnection proto, @NotNull SQLException e, boolean silent, int attempt) {
    final String message = e.getMessage();
    DatabaseDriver driver = proto.getConnectionPoint().getDatabaseDriver();
    if (driver != null && message != null) {
      // The library is chosen from the driver's error text, with ADAL4J checked first; a null
      // driver or message, or any other text, falls through to the default handling below.
      RequiredArtifact requiredArtifact = message.contains("Failed to load ADAL4J")
                                          ? ADAL4J :
                                          message.contains("Failed to load MSAL4J")
                                          ? MSAL4J
                                          : null;
      if (requiredArtifact != null) {
        // Fails the stage with a KnownException holding one set-up fix, built with navigate set to
        // true, whereas validateRequired passes false.
        return AsyncUtil.exceptional(
          new DatabaseErrorHandler.KnownException(e.getMessage(), Collections.singletonList(requiredArtifact.createSetUpFix(driver, true)), e));
      }
    }
    return DatabaseAuthProvider.super.handleConnectionFailure(proto, e, silent, attempt);
  }

  @Override
  public void collectProblems(@NotNull Project project,
                              @NotNull LocalDataSource target,
                              @NotNull Consumer<? super DataSourceProblem> problems,
                              @Nullable DatabaseConfigEditor editor) {
    // Only the artifact chosen by getRequiredArtifact is checked; the bundle title heads the
    // warning.
    getRequiredArtifact(target).validateRequired(project, target, problems, editor,
                                                 DatabaseBundle
                                           .message("notification.title.azure.active.directory.authentication"));
  }

  protected @NotNull RequiredArtifact getRequiredArtifact(@NotNull LocalDataSource target) {
    // Returns MSAL4J for every data source unless a subclass overrides this.
    return MSAL4J;
  }

  protected static RequiredArtifact guessRequired(@NotNull LocalDataSource target) {
    Version version = Version.parse(target.getDriverVersion().version);
    // The driver's artifact list is consulted only when the configured driver version string does
    // not parse.
    DatabaseDriver driver = version != null ? null : target.getDatabaseDriver();
    if (driver != null) {
      DatabaseDriver.ArtifactRef artifacts = RequiredArtifact.findArtifact(driver, "SQL Server");
      version = artifacts == null ? null : artifacts.getArtifactVersion();
    }
    // Versions below 9 need ADAL4J: 8.4 gives ADAL4J, while 9.2, 12.0 or an unknown version give
    // MSAL4J.
    return version != null && !version.isOrGreater(9) ? ADAL4J : MSAL4J;
  }

  /**
   * Identifies one library by its artifact id; each subclass decides through checkFile which
   * classpath URLs belong to it.
   */
  public static abstract class RequiredArtifact {
    public final String artifactId;

    public RequiredArtifact(String artifactId) {this.artifactId = artifactId;}

    @Nullable
    public DatabaseArtifactList.ArtifactVersion findArtifact() {
      // Resolves the artifact id on the "stable" channel of the artifact registry; null means the
      // registry has no such artifact.
      return DatabaseArtifactManager.getArtifacts().resolve(artifactId, null, "stable", null);
    }

    /**
     * True when the driver lists the artifact, otherwise when any classes root URL of the data
     * source's own classpath passes checkFile.
     */
    public boolean usesArtifact(@NotNull LocalDataSource target) {
      DatabaseDriver driver = target.getDatabaseDriver();
      if (driver != null) {
        if (usesArtifact(driver)) return true;
      }
      // Every classpath element is cast to SimpleClasspathElement before its root URLs are read.
      return JBIterable.from(target.getClasspathElements())
                       .flatten(element -> ((SimpleClasspathElement)element).getClassesRootUrls())
                       .find(this::checkFile) != null;
    }

    public boolean usesArtifact(DatabaseDriver driver) {
      DatabaseDriver.ArtifactRef artifactRef = findArtifact(driver, artifactId);
      return artifactRef != null;
    }

    public static DatabaseDriver.ArtifactRef findArtifact(DatabaseDriver driver, String artifactId) {
      // Matches the id by exact, case-sensitive equality and returns the first match or null.
      return ContainerUtil.find(driver.getArtifacts(), artifactRef -> artifactRef.getId().equals(artifactId));
    }

    protected abstract boolean checkFile(String url);

    public void validateRequired(@NotNull Project project,
                                 @NotNull LocalDataSource target,
                                 @NotNull Consumer<? super DataSourceProblem> problems,
                                 @Nullable DatabaseConfigEditor editor,
                                 @Nls @NotNull String title) {
      DatabaseDriver driver = target.getDatabaseDriver();
      // Without a driver there is nothing to attach a library to, so no problem is reported.
      if (driver == null) return;
      if (!usesArtifact(target)) {
        DatabaseErrorHandler.Fix setUpFix = createSetUpFix(driver, false);
        // The fix runs under a progress indicator, so invokeAndWait moves applying it to the UI
        // thread and blocks until it finishes.
        NamedProgressive fix = new NamedProgressive(setUpFix.getName()) {
          public void run(@NotNull ProgressIndicator indicator) {
            ApplicationManager.getApplication().invokeAndWait(() -> DataSourceUiUtil.applyFix(project, setUpFix, editor));
          }
        };
        // The same fix object serves both as the hyperlink action in the message and as the
        // problem's own fix.
        problems.consume(new DataSourceProblem(target, this,
                                               DataSourceProblem.Level.WARNING, new DataSourceProblem.HyperText(title,
                                                                      DatabaseBundle
                                                                        .message("notification.content.extra.libraries.required.href.action0.download"),
                                                                      DatabaseBundle
                                                                        .message("notification.content.extra.libraries.required"),
                                                                      fix), fix));
      }
    }

    public @NotNull DatabaseErrorHandler.Fix createSetUpFix(DatabaseDriver driver, boolean navigate) {
      // The supplier resolves the artifact only when the fix runs; if the registry lacks it, an
      // error is logged and null is returned.
      DatabaseErrorHandler.Fix fix = DatabaseErrorHandlerSinkImpl.createSetUpArtifactFix(driver, navigate, () -> {
        DatabaseArtifactList.ArtifactVersion adal = findArtifact();
        if (adal == null) {
          LOG.error(artifactId + " artifact not found");
          return null;
        }
        return adal;
      });
      return fix;
    }
  }

  /**
   * Found in the driver under the id "Active Directory" or on the classpath by "adal4j" in a file
   * URL.
   */
  private static final RequiredArtifact ADAL4J = new RequiredArtifact("Active Directory") {
    @Override
    protected boolean checkFile(String url) {
      return url.contains("adal4j");
    }
  };

  /**
   * Found in the driver under the id "MSAL4J" or on the classpath by "msal4j" in a file URL.
   */
  private static final RequiredArtifact MSAL4J = new RequiredArtifact("MSAL4J") {
    @Override
    protected boolean checkFile(String url) {
      return url.contains("msal4j");
    }
  };
}
