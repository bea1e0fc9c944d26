/*
 * Finds LocalDB instances and their named-pipe addresses by running the given LocalDB executable
 * with "info" and "start" arguments and parsing what it prints. getPipeForInstance is the entry
 * point. It starts the named instance, lists all instances, asks each one for its pipe, and picks
 * the entry whose name matches. Process failures travel inside the class as ExecutionException and
 * become a logged warning plus a null result at the entry point.
 */
package com.intellij.database.dialects.mssql.ssrp;

import com.intellij.database.dialects.mssql.ui.LocalDbParamEditor;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalDb {
  /**
   * Stored as the pipe of an instance whose info output holds no pipe address; such an instance is
   * also marked not running.
   */
  public static final String PLACEHOLDER = "<pipe name>";
  /**
   * Keys under which LocalDbInterceptor reads the instance name and executable path from a
   * connection point's additional properties.
   */
  public static final String LOCAL_DB_INSTANCE = "LOCAL_DB_INSTANCE";
  public static final String LOCAL_DB_EXECUTABLE = "LOCAL_DB_EXECUTABLE";

  private static final Logger LOG = Logger.getInstance(LocalDbParamEditor.class);
  /**
   * Captures the segment between \pipe\ and \tsql\query in an address such as
   * np:\\.\pipe\ABC\tsql\query, giving ABC; the capture is greedy, so it runs up to the last
   * \tsql\query in the text.
   */
  private static final Pattern PIPE_PATTERN = Pattern.compile("np:[\\\\][\\\\].+[\\\\]pipe[\\\\](.*)[\\\\]tsql[\\\\]query");

  @NotNull
  private static Collection<String> getInstancesList(@NotNull String executable, @NotNull ProgressIndicator progress)
    throws ExecutionException {
    // An empty executable yields no instances without starting any process.
    if (StringUtil.isEmpty(executable)) {
      return Collections.emptyList();
    }

    CapturingProcessHandler handler = new CapturingProcessHandler(new GeneralCommandLine(executable, "info"));
    ProcessOutput output = handler.runProcessWithProgressIndicator(progress);
    // Each stdout line is taken as one instance name; a non-zero exit code gives an empty list
    // rather than an exception.
    return ContainerUtil.notNullize(output.getExitCode() != 0 ? null : output.getStdoutLines());
  }

  @NotNull
  private static LocalDbInstance getInstance(@NotNull String executable, @NotNull String instanceName, @NotNull ProgressIndicator progress)
    throws ExecutionException {
    CapturingProcessHandler handler = new CapturingProcessHandler(new GeneralCommandLine(executable, "info", instanceName));
    ProcessOutput output = handler.runProcessWithProgressIndicator(progress);
    // find() searches the whole stdout, so the other lines of the info report do not affect the
    // match.
    Matcher matcher = PIPE_PATTERN.matcher(output.getStdout());
    boolean matched = matcher.find();
    // Finding a pipe is the only signal used for running: no match gives the placeholder pipe and
    // running false.
    return new LocalDbInstance(instanceName, matched ? matcher.group(1) : PLACEHOLDER, matched);
  }

  public static void startInstance(@NotNull String executable, @NotNull String instanceName, @NotNull ProgressIndicator progress)
    throws ExecutionException {
    CapturingProcessHandler handler = new CapturingProcessHandler(new GeneralCommandLine(executable, "start", instanceName));
    // Exit code and output are ignored here; only a failure to run the process throws.
    handler.runProcessWithProgressIndicator(progress);
  }

  public static Collection<LocalDbInstance> getInstances(@NotNull String executable, @NotNull ProgressIndicator progress)
    throws ExecutionException {
    // failures inside the lambda are remembered and rethrown once the iteration is done
    Ref<ExecutionException> ex = Ref.create();
    // filterMap drops the null returned for an instance whose query failed, so the list keeps only
    // instances that answered; if several fail, only the last exception is kept.
    ArrayList<LocalDbInstance> instances = ContainerUtil.newArrayList(JBIterable.from(getInstancesList(executable, progress)).filterMap(instanceName -> {
      try {
        return getInstance(executable, instanceName, progress);
      }
      catch (ExecutionException e) {
        ex.set(e);
        return null;
      }
    }));
    // This check has to follow newArrayList, because JBIterable is lazy and the lambda runs only
    // while the list is being filled.
    if (ex.get() != null) {
      throw ex.get();
    }
    return instances;
  }

  @Nullable
  public static String getPipeForInstance(@NotNull String instance, @NotNull String executable, @NotNull ProgressIndicator progress) {
    try {
      // The instance is started before the info calls, so that the query for it below can report a
      // pipe; the full list is then fetched and the entry matched by exact name.
      startInstance(executable, instance, progress);
      LocalDbInstance inst = ContainerUtil.find(getInstances(executable, progress), LocalDb.byInstance(instance));
      // A listed instance whose output held no pipe returns PLACEHOLDER here, not null; null means
      // no instance of that name was listed.
      return inst == null ? null : inst.pipe;
    }
    catch (ExecutionException e) {
      // Any process failure, from start or from info, is logged and turned into null.
      LOG.warn(e);
      return null;
    }
  }

  @NotNull
  public static Condition<LocalDbInstance> byInstance(@Nullable String instance) {
    // Exact, case-sensitive name match; a null argument matches nothing.
    return inst -> inst.instance.equals(instance);
  }

  /**
   * Immutable record of one instance as parsed from the info output; pipe is either the captured
   * segment or PLACEHOLDER.
   */
  public static final class LocalDbInstance {
    public final String instance;
    public final String pipe;
    public final boolean running;

    private LocalDbInstance(String instance, String pipe, boolean running) {
      this.instance = instance;
      this.pipe = pipe;
      this.running = running;
    }

    /**
     * Compares all three fields, and hashCode combines the same fields, so the two stay
     * consistent; both assume instance and pipe are non-null, which holds for values built by
     * getInstance.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      LocalDbInstance that = (LocalDbInstance)o;

      if (running != that.running) return false;
      if (!instance.equals(that.instance)) return false;
      if (!pipe.equals(that.pipe)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = instance.hashCode();
      result = 31 * result + pipe.hashCode();
      result = 31 * result + (running ? 1 : 0);
      return result;
    }
  }
}
