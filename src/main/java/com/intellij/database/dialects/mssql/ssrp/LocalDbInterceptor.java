/*
 * Updates the JDBC URL of a connection attempt so that its localdb_pipe parameter carries the
 * current pipe of a LocalDB instance. intercept returns null unless the connection point names
 * both an instance and an executable and the parsed URL already holds a localdb_pipe parameter.
 * Otherwise it schedules work through the EDT executor, runs LocalDb.getPipeForInstance on a pool
 * thread under a progress frame, and completes with the same proto, whose URL is updated when a
 * pipe comes back.
 */
package com.intellij.database.dialects.mssql.ssrp;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor;
import com.intellij.database.dataSource.DatabaseConnectionPoint;
import com.intellij.database.dataSource.url.JdbcUrlParser;
import com.intellij.database.dataSource.url.JdbcUrlParserUtil;
import com.intellij.database.util.AsyncTask;
import com.intellij.database.util.AsyncUtil;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Objects;
import java.util.concurrent.CompletionStage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalDbInterceptor implements DatabaseConnectionInterceptor {

  @Override
  public @Nullable CompletionStage<@NotNull ProtoConnection> intercept(@NotNull ProtoConnection proto, boolean silent) {
    DatabaseConnectionPoint connectionPoint = proto.getConnectionPoint();
    String localDbInst = connectionPoint.getAdditionalProperties().get(LocalDb.LOCAL_DB_INSTANCE);
    String localDbExec = connectionPoint.getAdditionalProperties().get(LocalDb.LOCAL_DB_EXECUTABLE);
    if (localDbExec == null || localDbInst == null) return null;

    JdbcUrlParser parser = JdbcUrlParserUtil.parsed(connectionPoint, proto.getUrl());
    // Only URLs that already carry the parameter are handled; the value is replaced below, never
    // added.
    if (parser == null || !parser.getParameters().contains("localdb_pipe")) return null;

    Project project = proto.getRunConfiguration().getProject();
    return AsyncTask.currentFrame().computeAsync(
        AsyncUtil.getEdtExecutor(),
        () -> {
          AsyncTask.Frame frame = AsyncTask.frame(DatabaseBundle.message("progress.title.actualizing.localdb.instance.info"));
          // The pool task reads the global progress indicator, and requireNonNull throws if none
          // is current on that thread.
          return AsyncTask.withBgIndicatorIfNeeded(frame, project, null).compute(
                 AsyncUtil.getPoolExecutor(),
                 () -> LocalDb.getPipeForInstance(localDbInst, localDbExec,
                                                  Objects.requireNonNull(ProgressIndicatorProvider.getGlobalProgressIndicator()))).apply(
                 null,
                 pipe -> {
                  // A null or empty pipe leaves the URL as it was, and the proto is still
                  // returned, so the connection goes ahead with its original value.
                  if (StringUtil.isNotEmpty(pipe)) {
                    parser.setParameter("localdb_pipe", pipe);
                    proto.setUrl(parser.getUrlText());
                  }
                  return proto;
                 });
        }
    ).unwrap();
  }
}
