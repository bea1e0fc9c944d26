/*
 * Finds and launches the npm, yarn or pnpm package manager for a chosen Node.js interpreter. A
 * package reference is first passed through DESCRIPTOR.dereferenceIfProjectRef and then resolved
 * to a NodePackage by one shared resolver. The package's name and path decide whether it counts as
 * yarn-like, pnpm or npm, and that choice picks the CLI script under its bin folder. Building a
 * command line sets the environment, charset and working directory, then adds the script path, the
 * subcommand and the extra arguments, and last hands the line to the interpreter's configurator. A
 * nested package type stands for a yarn script at one fixed Linux snap path.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter;
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodePackage;
import com.intellij.javascript.nodejs.util.DefaultNodePackageRefResolver;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.javascript.nodejs.util.NodePackageField;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.javascript.nodejs.util.NodePackageRefResolver;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.SemVer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for working with "npm", "yarn", "pnpm" package managers via CLI.
 */
public final class NpmUtil {
  @NlsSafe public static final String NPM_PACKAGE_NAME = "npm";
  @NlsSafe public static final String YARN_PACKAGE_NAME = "yarn";
  @NlsSafe public static final String PNPM_PACKAGE_NAME = "pnpm";

  @NlsSafe public static final String YARN_LOCK_FILENAME = "yarn.lock";
  public static final String PACKAGE_LOCK_JSON_FILENAME = "package-lock.json";
  public static final String PNPM_LOCK_FILENAME = "pnpm-lock.yaml";

  /**
   * Reference name meaning "the package manager chosen for the project".
   * isProjectPackageManagerPackageRef matches it exactly, and resolvePackageRefOrThrow rejects it
   * when no project is given.
   */
  public static final String PROJECT_PACKAGE_MANAGER_REFERENCE_NAME = "Project";
  /**
   * Shared descriptor built with false in the slot that createPackageManagerPackageField fills
   * from its projectField argument.
   */
  public static final NodePackageDescriptor DESCRIPTOR = new NpmPackageDescriptor(false);

  /**
   * Built with File.separator so they match the local file system. The WSL branch converts them to
   * forward slashes, so on Windows "bin\npm-cli.js" becomes "bin/npm-cli.js".
   */
  private static final String NPM_CLI_JS_RELATIVE_PATH = "bin" + File.separator + "npm-cli.js";
  private static final String YARN_CLI_JS_RELATIVE_PATH = "bin" + File.separator + "yarn.js";
  private static final String PNPM_CLI_JS_RELATIVE_PATH = "bin" + File.separator + "pnpm.cjs";

  /**
   * One resolver, used by both resolveRef and resolvePackageRefOrThrow, built from DESCRIPTOR with
   * its other two arguments null.
   */
  private static final NodePackageRefResolver RESOLVER = new DefaultNodePackageRefResolver(null, DESCRIPTOR, null);

  private NpmUtil() {}

  public static @NotNull NodePackageRef createProjectPackageManagerPackageRef() {
    return NodePackageRef.create(PROJECT_PACKAGE_MANAGER_REFERENCE_NAME);
  }

  public static boolean isProjectPackageManagerPackageRef(@NotNull NodePackageRef packageRef) {
    return PROJECT_PACKAGE_MANAGER_REFERENCE_NAME.equals(packageRef.getReferenceName());
  }

  public static @NotNull @NlsContexts.Label String getPackageManagerPackageFieldLabelText() {
    return JavaScriptBundle.message("node.package.manager.label");
  }

  public static @NotNull NodePackageField createPackageManagerPackageField(@NotNull NodeJsInterpreterField interpreterField,
                                                                          boolean projectField) {
    return new NodePackageField(interpreterField, new NpmPackageDescriptor(projectField), null);
  }

  /**
   * Passes a null interpreter, which is not remote, so an invalid package always throws here.
   */
  public static @NotNull String getValidNpmCliJsFilePath(@NotNull NodePackage packageManagerPkg) throws ExecutionException {
    return getValidNpmCliJsFilePath(packageManagerPkg, null);
  }

  /**
   * A WslNodePackage gets its script path by plain string joining, before the empty and validity
   * checks. Any other package must have a non-empty path and, unless the interpreter is remote,
   * must be valid before findBinCliFile searches for the script. Here yarn is tested before pnpm,
   * while findBinCliFile lets pnpm win.
   */
  public static @NotNull String getValidNpmCliJsFilePath(@NotNull NodePackage packageManagerPkg,
                                                         @Nullable NodeJsInterpreter interpreter) throws ExecutionException {
    if (packageManagerPkg instanceof WslNodePackage) {
      if (isYarnAlikePackage(packageManagerPkg)) {
        // For example, a WSL package at "/usr/lib/node_modules/yarn" gives
        // "/usr/lib/node_modules/yarn/bin/yarn.js".
        return packageManagerPkg.getSystemIndependentPath() + '/' + FileUtil.toSystemIndependentName(YARN_CLI_JS_RELATIVE_PATH);
      }
      else if (isPnpmPackage(packageManagerPkg)) {
        return packageManagerPkg.getSystemIndependentPath() + '/' + FileUtil.toSystemIndependentName(PNPM_CLI_JS_RELATIVE_PATH);
      }
      else {
        return packageManagerPkg.getSystemIndependentPath() + '/' + FileUtil.toSystemIndependentName(NPM_CLI_JS_RELATIVE_PATH);
      }
    }
    if (packageManagerPkg.isEmptyPath()) {
      throw new ExecutionException(JavaScriptBundle.message("node.npm.specify_npm_or_yarn_package.dialog.message"));
    }
    // A null interpreter is not a NodeJsRemoteInterpreter, so validity is checked in that case.
    if (!(interpreter instanceof NodeJsRemoteInterpreter) && !packageManagerPkg.isValid()) {
      throw new ExecutionException(JavaScriptBundle.message("node.npm.correct_path_to_npm_or_yarn_package.dialog.message",
                                                            packageManagerPkg.getSystemDependentPath()));
    }
    return findBinCliFile(packageManagerPkg, interpreter);
  }

  /**
   * A constant package is classified by its name and path. Otherwise the reference name must
   * contain "yarn" in any case, and a null reference name throws NullPointerException.
   */
  public static boolean isYarnAlikePackageRef(@NotNull NodePackageRef packageManagerPkgRef) {
    NodePackage pkg = packageManagerPkgRef.getConstantPackage();
    if (pkg != null) {
      return isYarnAlikePackage(pkg);
    }
    return StringUtil.containsIgnoreCase(Objects.requireNonNull(packageManagerPkgRef.getReferenceName()), "yarn");
  }

  /**
   * Unlike isPnpmPackage, this needs an exact, case-sensitive match on the name only. A reference
   * named "PNPM" or a package that is pnpm only by its path gives false.
   */
  public static boolean isPnpmPackageRef(@NotNull NodePackageRef packageManagerPkgRef) {
    NodePackage pkg = packageManagerPkgRef.getConstantPackage();
    if (pkg != null) {
      return PNPM_PACKAGE_NAME.equals(pkg.getName());
    }
    return PNPM_PACKAGE_NAME.equals(packageManagerPkgRef.getReferenceName());
  }

  /**
   * Three rules in turn: the name contains "yarn" in any case; the path has a "/yarn/" segment; or
   * the path has a yvm folder. The last two apply only when the name lacks "npm".
   */
  public static boolean isYarnAlikePackage(@NotNull NodePackage packageManagerPkg) {
    String packageName = packageManagerPkg.getName();
    if (StringUtil.containsIgnoreCase(packageName, "yarn")) {
      return true;
    }

    String path = packageManagerPkg.getSystemIndependentPath();
    // The "npm" test is case-sensitive, unlike the "yarn" test. A package named "npm" under a
    // "/yarn/" directory therefore stays npm, and so does "pnpm", which also contains "npm".
    if (!packageName.contains("npm") && path.contains("/yarn/")) {
      // .../lib/node_modules/yarn/bin/yarn.js (+ scoped packges)
      // .../.yvm/versions/yarn/1.21.1/yarn-v1.21.1/bin/yarn.js
      return true;
    }

    if ((path.contains("/.yvm/") || path.contains("/yvm/"))
      && !packageName.contains("npm")) {
      // .../.yvm/<version>/bin/yarn
      return true;
    }

    return false;
  }

  /**
   * Matches a name containing "pnpm" in any case, or any path with a "/pnpm/" segment. For
   * example, ".../node_modules/pnpm/bin/pnpm.cjs" matches even if the name differs.
   */
  public static boolean isPnpmPackage(@NotNull NodePackage pkg) {
    String packageName = pkg.getName();
    if (StringUtil.containsIgnoreCase(packageName, "pnpm")) {
      return true;
    }

    String path = pkg.getSystemIndependentPath();
    if (path.contains("/pnpm/")) {
      return true;
    }

    return false;
  }

  private static @NotNull String findBinCliFile(@NotNull NodePackage pkg, @Nullable NodeJsInterpreter interpreter)
    throws ExecutionException {
    // Defaults to npm-cli.js. The pnpm test runs last, so a package that matches both yarn and
    // pnpm falls back to pnpm.cjs.
    String failoverBinRelativePath = NPM_CLI_JS_RELATIVE_PATH;
    if (isYarnAlikePackage(pkg)) failoverBinRelativePath = YARN_CLI_JS_RELATIVE_PATH;
    if (isPnpmPackage(pkg)) failoverBinRelativePath = PNPM_CLI_JS_RELATIVE_PATH;

    // The package's own name is the executable to look for. The failover relative path is the
    // extra hint, and a null result becomes an ExecutionException.
    File binFile = pkg.findBinFile(pkg.getName(), failoverBinRelativePath, interpreter);
    if (binFile == null) {
      throw new ExecutionException(
        JavaScriptBundle.message("node.npm.invalid_package_manager.binary_file_not_found.dialog.message", pkg.getSystemDependentPath()));
    }
    return binFile.getAbsolutePath();
  }

  /**
   * Non-throwing counterpart of resolvePackageRefOrThrow: an unresolved reference yields null and
   * a blank identifier is not rejected.
   */
  public static @Nullable NodePackage resolveRef(@NotNull NodePackageRef ref,
                                                 @NotNull Project project,
                                                 @Nullable NodeJsInterpreter interpreter) {
    return RESOLVER.resolve(DESCRIPTOR.dereferenceIfProjectRef(project, ref), interpreter);
  }

  /**
   * Without a project, the "Project" reference cannot be dereferenced and is rejected. Any other
   * reference is used as is, then must have a non-blank identifier and must resolve, or an
   * ExecutionException names the cause.
   */
  public static @NotNull NodePackage resolvePackageRefOrThrow(@NotNull NodePackageRef packageRef,
                                                              @Nullable Project project,
                                                              @Nullable NodeJsInterpreter interpreter) throws ExecutionException {
    NodePackageRef resolvedRef;
    if (project != null) {
      resolvedRef = DESCRIPTOR.dereferenceIfProjectRef(project, packageRef);
    }
    else if (isProjectPackageManagerPackageRef(packageRef)) {
      throw new ExecutionException(JavaScriptBundle.message("node.npm.project_package_manager_disallowed_here.dialog.message"));
    }
    else {
      resolvedRef = packageRef;
    }
    // An identifier of "" or "   " fails here before the resolver is asked.
    if (StringUtil.isEmptyOrSpaces(resolvedRef.getIdentifier())) {
      throw new ExecutionException(JavaScriptBundle.message("node.npm.unspecified_package_manager.dialog.message"));
    }
    NodePackage npmPkg = RESOLVER.resolve(resolvedRef, interpreter);
    if (npmPkg == null) {
      throw new ExecutionException(JavaScriptBundle.message("node.npm.cannot_resolve_package_manager.dialog.message",
                                                            resolvedRef.getIdentifier()));
    }
    return npmPkg;
  }

  /**
   * With a project, NpmManager supplies the package. Without one, a local interpreter uses its
   * bundled npm directory and a WSL interpreter resolves the "npm" reference. Any other
   * interpreter type throws, as does a failed WSL resolution.
   */
  public static @NotNull GeneralCommandLine createNpmCommandLine(@Nullable Project project,
                                                                 @Nullable File workingDir,
                                                                 @NotNull NodeJsInterpreter interpreter,
                                                                 @NotNull NpmCommand command,
                                                                 @NotNull List<String> arguments) throws ExecutionException {
    NodePackage pkg;
    if (project != null) {
      pkg = NpmManager.getInstance(project).getPackageOrThrow(interpreter);
    }
    else {
      if (interpreter instanceof NodeJsLocalInterpreter) {
        pkg = new NodePackage(((NodeJsLocalInterpreter)interpreter).getNpmPackageDir());
      }
      else if (interpreter instanceof WslNodeInterpreter) {
        pkg = WslNodePackage.resolvePackageRefAsWsl((WslNodeInterpreter)interpreter, NodePackageRef.create(NPM_PACKAGE_NAME));
      }
      else {
        pkg = null;
      }
      if (pkg == null) {
        throw new ExecutionException(
          JavaScriptBundle.message("node.npm.no_bundled_npm_detected.dialog.message", interpreter.getReferenceName()));
      }
    }
    return createNpmCommandLine(workingDir, interpreter, pkg, command, arguments);
  }

  /**
   * Builds a fresh command line and fills it through configureNpmCommandLine.
   */
  public static @NotNull GeneralCommandLine createNpmCommandLine(@Nullable File workingDir,
                                                                 @NotNull NodeJsInterpreter interpreter,
                                                                 @NotNull NodePackage npmPackage,
                                                                 @Nullable NpmCommand command,
                                                                 @NotNull List<String> arguments) throws ExecutionException {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    configureNpmCommandLine(commandLine, workingDir, interpreter, npmPackage, command, arguments);
    return commandLine;
  }

  public static void configureNpmCommandLine(@NotNull GeneralCommandLine commandLine,
                                             @Nullable File workingDir,
                                             @NotNull NodeJsInterpreter interpreter,
                                             @NotNull NodePackage npmPackage,
                                             @Nullable NpmCommand command,
                                             @NotNull List<String> arguments) throws ExecutionException {
    // Inherits the console environment, then adds the Node-specific variables from
    // configureUsefulEnvironment.
    commandLine.withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.CONSOLE);
    NodeCommandLineUtil.configureUsefulEnvironment(commandLine);
    commandLine.withCharset(StandardCharsets.UTF_8);
    if (workingDir != null) {
      commandLine.withWorkDirectory(workingDir);
    }
    // May throw after the environment, charset and working directory are already set. Callers
    // passing their own commandLine get it partly filled on failure.
    String cliJsFilePath = getValidNpmCliJsFilePath(npmPackage, interpreter);
    commandLine.addParameter(cliJsFilePath);
    if (command != null) {
      // The yarn flag lets the command pick its yarn or npm spelling of the CLI option.
      boolean yarn = isYarnAlikePackage(npmPackage);
      commandLine.addParameter(command.getCliOption(yarn));
      // The extra flag is added only for run, test, install and update, and only when the package
      // name is exactly "npm"; yarn and pnpm never get it.
      if ((command == NpmCommand.RUN_SCRIPT
           || command == NpmCommand.TEST
           || command == NpmCommand.INSTALL
           || command == NpmCommand.UPDATE) &&
          npmPackage.getName().equals(NPM_PACKAGE_NAME)) {
        commandLine.addParameter("--scripts-prepend-node-path=auto");
      }
      // The interpreter's directory is put on PATH only when a subcommand is given.
      NodeCommandLineUtil.prependNodeDirToPATH(commandLine, interpreter);
    }
    commandLine.addParameters(arguments);
    // Runs last so the interpreter-specific configurator sees the complete parameter list.
    NodeCommandLineConfigurator.find(interpreter).configure(commandLine);
  }

  /**
   * yarn with a dev dependency gives "--dev", npm gives "--save-dev". A regular dependency gives
   * null for yarn and "--save" for npm. A pnpm reference is not yarn-like, so it gets the npm
   * flags.
   */
  public static @Nullable @Nls String getInstallSaveOption(@NotNull NodePackageRef packageRef, boolean asDevDependency) {
    boolean yarn = isYarnAlikePackageRef(packageRef);
    if (asDevDependency) {
      return yarn ? "--dev" : "--save-dev";
    }
    else {
      return yarn ? null : "--save";
    }
  }

  /**
   * NodePackage for a yarn script at a fixed snap path: its name is always "yarn" and its version
   * is null. Instances come only from the two factories, and only on Linux.
   */
  public static final class YarnSnapPackage extends NodePackage {
    private static final String PATH = "/snap/node/current/bin/yarn.js";

    private YarnSnapPackage(@NotNull String path) {
      super(path);
    }

    @Override
    public @Nullable SemVer getVersion() {
      return null;
    }

    @Override
    public @NotNull String getName() {
      return "yarn";
    }

    @Override
    public boolean nameMatches(@NotNull String packageName) {
      return "yarn".equals(packageName);
    }

    @Override
    public boolean isValid() {
      // Valid only if the path names an existing regular file, not a directory.
      return new File(getSystemDependentPath()).isFile();
    }

    @Override
    public @Nullable String getErrorMessage(@NotNull String packageName) {
      File file = new File(getSystemDependentPath());
      // Reports an error for a relative path or a missing file, and null when the file is there.
      if (!file.isAbsolute() || !file.isFile()) {
        return JavaScriptBundle.message("dialog.message.invalid.package.no.such.file", packageName);
      }
      return null;
    }

    @Override
    public @Nullable File findBinFile(@NotNull String executableName, @Nullable String failoverBinRelativePath) {
      return "yarn".equals(executableName) ? new File(getSystemDependentPath()) : null;
    }

    static @Nullable YarnSnapPackage createIfPathMatched(@NotNull String path) {
      // Requires an exact string match. On Linux, "/snap/node/current/bin/yarn.js" gives an
      // instance; the same path with a trailing slash, or any other OS, gives null.
      return SystemInfo.isLinux && PATH.equals(path) ? new YarnSnapPackage(PATH) : null;
    }

    public static @Nullable YarnSnapPackage createIfInstalled() {
      // Checks that the file exists instead of matching a given path.
      return SystemInfo.isLinux && new File(PATH).isFile() ? new YarnSnapPackage(PATH) : null;
    }
  }
}
