/*
 * Defines the options of a Docker container run command and pairs each with a handler built by an
 * abstract factory method that a subclass implements. createAllHandlers creates one handler per
 * option and drops any null that a factory returns. A subclass can therefore leave an option
 * unhandled by returning null. The parser keeps one piece of mutable state, the context folder,
 * which the inner env-file handler reads when it resolves relative paths. The nested handler
 * classes check and convert raw text for attach targets, port bindings, env files, links, IPC
 * modes, ulimits and GPU requests. Each rejects bad input with IllegalOptionException before
 * anything reaches the CMD object.
 */
package com.intellij.docker.agent.cli;

import com.intellij.docker.agent.settings.DockerDeviceRequest;
import com.intellij.docker.agent.settings.DockerPortSpec;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.apache.commons.cli.Option;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DockerRunCliParserBase<CMD> extends CliParserBase<CMD> {
  /**
   * Base directory for relative env-file paths. When it is null, relative paths stay relative and
   * Java resolves them against the process working directory.
   */
  private File myContextFolder;

  /**
   * Must be set before env-file values are handled, because EnvFileListHandler reads the folder at
   * that moment rather than when it is constructed.
   */
  public final void setContextFolder(@Nullable File contextFolder) {
    myContextFolder = contextFolder;
  }

  @Override
  protected List<OptionHandler<CMD>> createAllHandlers() {
    LinkedList<OptionHandler<CMD>> result = new LinkedList<>();

    result.add(hostname(builder13("h").longOpt("hostname").hasArg().build()));
    result.add(user(builder13("u").longOpt("user").hasArg().build()));
    result.add(memory(builder13("m").longOpt("memory").hasArg().build()));
    result.add(memoryReservation(builder13().longOpt("memory-reservation").hasArg().build()));
    result.add(kernelMemory(builder13().longOpt("kernel-memory").hasArg().build()));
    result.add(shmSize(builder13().longOpt("shm-size").hasArg().build()));
    result.add(memorySwap(builder13().longOpt("memory-swap").hasArg().build()));
    result.add(memorySwappiness(builder13().longOpt("memory-swappiness").hasArg().build()));
    result.add(cpusetCpus(builder13().longOpt("cpuset-cpus").hasArg().build()));
    result.add(cpuShares(builder13("c").longOpt("cpu-shares").hasArg().build()));
    result.add(cpuPeriod(builder13().longOpt("cpu-period").hasArg().build()));
    result.add(cpuQuota(builder13().longOpt("cpu-quota").hasArg().build()));
    result.add(cpusetMems(builder13().longOpt("cpuset-mems").hasArg().build()));
    result.add(cpus(builder13().longOpt("cpus").hasArg().build()));
    result.add(blkioWeight(builder13().longOpt("blkio-weight").hasArg().build()));
    result.add(oomKillDisable(builder13().longOpt("oom-kill-disable").hasArg().optionalArg(true).build()));
    result.add(attach(builder13("a").longOpt("attach").hasArg().build()));
    // detach, tty, interactive, publishAll, rm and init are built with optionalArg(true) but no
    // hasArg() call, unlike privileged and oomKillDisable, which call both.
    result.add(detach(builder13("d").longOpt("detach").optionalArg(true).build()));
    result.add(tty(builder13("t").longOpt("tty").optionalArg(true).build()));
    result.add(interactive(builder13("i").longOpt("interactive").optionalArg(true).build()));
    result.add(env(builder13("e").longOpt("env").hasArg().build()));
    result.add(envFile(builder13().longOpt("env-file").hasArg().build()));
    result.add(entrypoint(builder13().longOpt("entrypoint").hasArg().build()));
    result.add(workingDir(builder13("w").longOpt("workdir").hasArg().build()));
    result.add(expose(builder13().longOpt("expose").hasArg().build()));
    result.add(addHost(builder13().longOpt("add-host").hasArg().build()));
    result.add(volume(builder13("v").longOpt("volume").hasArg().build()));
    result.add(link(builder13().longOpt("link").hasArg().build()));
    result.add(lxcConf(builder13().longOpt("lxc-conf").hasArg().build()));
    result.add(logDriver(builder13().longOpt("log-driver").hasArg().build()));
    result.add(logOpt(builder13().longOpt("log-opt").hasArg().build()));
    result.add(macAddress(builder13().longOpt("mac-address").hasArg().build()));
    result.add(publish(builder13("p").longOpt("publish").hasArg().build()));
    result.add(publishAll(builder13("P").longOpt("publish-all").optionalArg(true).build()));
    result.add(privileged(builder13().longOpt("privileged").hasArg().optionalArg(true).build()));
    result.add(dns(builder13().longOpt("dns").hasArg().build()));
    result.add(dnsSearch(builder13().longOpt("dns-search").hasArg().build()));
    result.add(volumesFrom(builder13().longOpt("volumes-from").hasArg().build()));
    result.add(cidfile(builder13().longOpt("cidfile").hasArg().build()));
    result.add(capAdd(builder13().longOpt("cap-add").hasArg().build()));
    result.add(capDrop(builder13().longOpt("cap-drop").hasArg().build()));
    result.add(restart(builder13().longOpt("restart").hasArg().build()));
    result.add(network(builder13().longOpt("network").hasArg().build()));
    // Both the "--network" and "--net" spellings go through the same factory, so each gets its own
    // handler that applies the value in the same way.
    result.add(network(builder13().longOpt("net").hasArg().build()));
    result.add(networkAlias(builder13().longOpt("network-alias").hasArg().build()));
    result.add(label(builder13("l").longOpt("label").hasArg().build()));
    result.add(ip(builder13().longOpt("ip").hasArg().build()));
    result.add(ip6(builder13().longOpt("ip6").hasArg().build()));
    result.add(device(builder13().longOpt("device").hasArg().build()));
    result.add(securityOpt(builder13().longOpt("security-opt").hasArg().build()));
    result.add(runtime(builder13().longOpt("runtime").hasArg().build()));
    result.add(rm(builder13().longOpt("rm").optionalArg(true).build()));
    result.add(ipc(builder13().longOpt("ipc").hasArg().build()));
    result.add(ulimit(builder13().longOpt("ulimit").hasArg().build()));
    result.add(groupAdd(builder13().longOpt("group-add").hasArg().build()));
    result.add(cgroupParent(builder13().longOpt("cgroup-parent").hasArg().build()));
    result.add(sysctl(builder13().longOpt("sysctl").hasArg().build()));

    result.add(gpus(builder13().longOpt("gpus").hasArg().build()));

    result.add(init(builder13().longOpt("init").optionalArg(true).build()));

    // Null handlers from factories are removed here, so the returned list holds only real
    // handlers, in the order they were added.
    return result.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }

  protected File getContextFolder() {
    return myContextFolder;
  }

  protected abstract SingleValueHandler<CMD> hostname(Option option);

  protected abstract SingleValueHandler<CMD> user(Option option);

  protected abstract MemoryOptionHandler<CMD> memory(Option option);

  protected abstract MemoryOptionHandler<CMD> memorySwap(Option option);

  protected abstract MemoryOptionHandler<CMD> memorySwappiness(Option option);

  protected abstract MemoryOptionHandler<CMD> memoryReservation(Option option);

  protected abstract MemoryOptionHandler<CMD> kernelMemory(Option option);

  protected abstract MemoryOptionHandler<CMD> shmSize(Option option);

  protected abstract SingleValueHandler<CMD> cpusetCpus(Option option);

  protected abstract IntegerOptionHandler<CMD> cpuShares(Option option);

  protected abstract LongOptionHandler<CMD> cpuPeriod(Option option);

  protected abstract LongOptionHandler<CMD> cpuQuota(Option option);

  protected abstract SingleValueHandler<CMD> cpusetMems(Option option);

  protected abstract DoubleOptionHandler<CMD> cpus(Option option);

  protected abstract IntegerOptionHandler<CMD> blkioWeight(Option option);

  protected abstract BooleanOptionHandler<CMD> oomKillDisable(Option option);

  protected abstract AttachOptionHandler<CMD> attach(Option option);

  protected abstract BooleanOptionHandler<CMD> detach(Option option);

  protected abstract BooleanOptionHandler<CMD> tty(Option option);

  protected abstract BooleanOptionHandler<CMD> interactive(Option option);

  protected abstract ListHandler<CMD> env(Option option);

  /**
   * The return type names the inner, non-static class, because only an instance tied to this
   * parser can call getContextFolder.
   */
  protected abstract DockerRunCliParserBase<CMD>.EnvFileListHandler envFile(Option option);

  protected abstract SingleValueHandler<CMD> entrypoint(Option option);

  protected abstract SingleValueHandler<CMD> workingDir(Option option);

  protected abstract ListHandler<CMD> expose(Option option);

  protected abstract ListHandler<CMD> addHost(Option option);

  protected abstract ListHandler<CMD> volume(Option option);

  /**
   * The wildcard lets each subclass choose its own link object type, and the base class never
   * inspects it.
   */
  protected abstract LinkOptionHandler<CMD, ?> link(Option option);

  protected abstract ListHandler<CMD> lxcConf(Option option);

  protected abstract SingleValueHandler<CMD> logDriver(Option option);

  protected abstract ListHandler<CMD> logOpt(Option option);

  protected abstract SingleValueHandler<CMD> macAddress(Option option);

  protected abstract PortBindingOptionHandler<CMD> publish(Option option);

  protected abstract BooleanOptionHandler<CMD> publishAll(Option option);

  protected abstract BooleanOptionHandler<CMD> privileged(Option option);

  protected abstract StringListHandler<CMD> dns(Option option);

  protected abstract StringListHandler<CMD> dnsSearch(Option option);

  protected abstract MappedListHandler<CMD, ?> volumesFrom(Option option);

  protected abstract SingleValueHandler<CMD> cidfile(Option option);

  protected abstract ListHandler<CMD> capAdd(Option option);

  protected abstract ListHandler<CMD> capDrop(Option option);

  protected abstract SingleValueHandler<CMD> restart(Option option);

  protected abstract SingleValueHandler<CMD> network(Option option);

  protected abstract ListHandler<CMD> networkAlias(Option option);

  protected abstract ListHandler<CMD> device(Option option);

  protected abstract SingleValueHandler<CMD> ip(Option option);

  protected abstract SingleValueHandler<CMD> ip6(Option option);

  protected abstract LabelListHandler<CMD> label(Option option);

  protected abstract ListHandler<CMD> securityOpt(Option option);

  protected abstract SingleValueHandler<CMD> runtime(Option option);

  protected abstract BooleanOptionHandler<CMD> rm(Option option);

  protected abstract IPCOptionHandler<CMD> ipc(Option option);

  protected abstract UlimitOptionHandler<CMD> ulimit(Option option);

  protected abstract StringListHandler<CMD> groupAdd(Option option);

  protected abstract SingleValueHandler<CMD> cgroupParent(Option option);

  protected abstract SingleValueHandler<CMD> sysctl(Option option);

  protected abstract GpuDeviceRequestHandler<CMD> gpus(Option option);

  protected abstract BooleanOptionHandler<CMD> init(Option option);

  /**
   * Maps each attach target to one of three Boolean setters on the CMD object. Only TRUE is ever
   * passed, so a stream that is not named is left as it was.
   */
  public static class AttachOptionHandler<CMD> extends ListHandler<CMD> {
    public static final String STDIN = "stdin";
    public static final String STDOUT = "stdout";
    public static final String STDERR = "stderr";

    private final BiConsumer<? super CMD, ? super Boolean> myAttachStdin;
    private final BiConsumer<? super CMD, ? super Boolean> myAttachStdout;
    private final BiConsumer<? super CMD, ? super Boolean> myAttachStderr;

    public AttachOptionHandler(Option option,
                               BiConsumer<? super CMD, ? super Boolean> attachStdin,
                               BiConsumer<? super CMD, ? super Boolean> attachStdout,
                               BiConsumer<? super CMD, ? super Boolean> attachStderr) {
      super(option);
      myAttachStdin = attachStdin;
      myAttachStdout = attachStdout;
      myAttachStderr = attachStderr;
    }

    @Override
    protected final void handleValueList(String[] values) {
      // Targets are applied one by one. For example, "-a STDOUT -a stderr" sets stdout and then
      // stderr, matching case-insensitively. A repeated target calls its setter again, and an
      // unknown name such as "all" throws after earlier targets have already been applied.
      for (String nextAttach : values) {
        handleOneAttach(nextAttach);
      }
    }

    protected void handleOneAttach(String attachTo) {
      if (STDIN.equalsIgnoreCase(attachTo)) {
        myAttachStdin.accept(getCmd(), Boolean.TRUE);
      }
      else if (STDOUT.equalsIgnoreCase(attachTo)) {
        myAttachStdout.accept(getCmd(), Boolean.TRUE);
      }
      else if (STDERR.equalsIgnoreCase(attachTo)) {
        myAttachStderr.accept(getCmd(), Boolean.TRUE);
      }
      else {
        throw new IllegalOptionException(getOption(), attachTo);
      }
    }
  }

  public static class PortBindingOptionHandler<CMD> extends MappedListHandler<CMD, DockerPortSpec> {

    public PortBindingOptionHandler(Option option, BiConsumer<? super CMD, DockerPortSpec[]> setter) {
      // Each raw value is parsed into a DockerPortSpec. A parse failure is turned into
      // IllegalOptionException carrying the raw text. A spec whose isRangesMatched() returns false
      // is rejected the same way.
      super(option, DockerPortSpec.class, text -> {
        DockerPortSpec result;
        try {
          result = DockerPortSpec.fromRawString(text);
        }
        catch (IllegalArgumentException e) {
          throw new IllegalOptionException(option, text);
        }

        if (!result.isRangesMatched()) {
          throw new IllegalOptionException(option, text);
        }

        return result;
      }, setter);
    }
  }

  /**
   * Inner class so it can read the enclosing parser's context folder. Subclasses decide what to do
   * with each validated file.
   */
  public abstract class EnvFileListHandler extends ListHandler<CMD> {
    public EnvFileListHandler(Option option) {
      super(option);
    }

    @Override
    protected void handleValueList(String[] values) {
      File contextFolder = getContextFolder();

      // An absolute path is used as given. A relative path is resolved against the context folder
      // when one is set, so "conf/app.env" with folder /proj becomes /proj/conf/app.env.
      for (String nextValue : values) {
        Path nextPath = Paths.get(nextValue);
        if (!nextPath.isAbsolute() && (contextFolder != null)) {
          nextPath = contextFolder.toPath().resolve(nextPath);
        }

        File nextFile = nextPath.toFile();
        // The path must exist and be a regular file. A directory fails this check too, and the
        // error message shows the resolved path, not the raw value.
        if (!nextFile.exists() || !nextFile.isFile()) {
          throw new IllegalOptionException("Can't read 'env-file' at " + nextPath);
        }

        // Receives both the text as typed and the resolved File. Files before a failing one have
        // already been passed here.
        handleEnvFile(nextValue, nextFile);
      }
    }

    protected abstract void handleEnvFile(String value, File file);
  }

  public static abstract class LinkOptionHandler<CMD, LINK> extends ListHandler<CMD> {
    private final BiConsumer<? super CMD, ? super List<LINK>> mySetter;

    public LinkOptionHandler(Option option, BiConsumer<? super CMD, ? super List<LINK>> setter) {
      super(option);
      mySetter = setter;
    }

    @Override
    protected void handleValueList(String[] values) {
      List<LINK> links = new ArrayList<>(values.length);
      for (String next : values) {
        // Because Java's split drops trailing empty strings, "db" and "db:" both give one part and
        // become createLink with the whole text twice, so "db:" yields ("db:", "db:").
        // "db:database" gives ("db", "database"), and "a:b:c" throws.
        String[] parts = next.split(":");
        LINK nextLink;

        switch (parts.length) {
          case 1: {
            nextLink = createLink(next, next);
            break;
          }

          case 2: {
            nextLink = createLink(parts[0], parts[1]);
            break;
          }

          default: {
            throw new IllegalOptionException(getOption(), next);
          }
        }

        // A null from createLink drops that entry without failing the option.
        if (nextLink != null) {
          links.add(nextLink);
        }
      }

      // The setter runs once with every collected link, even when the list is empty.
      mySetter.accept(getCmd(), links);
    }

    protected abstract LINK createLink(String container, String alias);
  }

  public static class IPCOptionHandler<CMD> extends SingleValueHandler<CMD> {
    private final BiConsumer<? super CMD, ? super String> mySetter;

    public IPCOptionHandler(Option option, BiConsumer<? super CMD, ? super String> ipcSetter) {
      super(option);
      mySetter = ipcSetter;
    }

    @Override
    protected void handleEachValue(String value) {
      // This assert only fires when assertions are enabled, and checkValue assumes the value is
      // non-null.
      assert value != null;
      checkValue(value);
      
      mySetter.accept(getCmd(), value);
    }

    protected void checkValue(@NotNull String value) {
      // An empty value is accepted as is. Any "container:" prefix passes no matter what follows,
      // including nothing. Otherwise only the four named modes are allowed, so "host" passes and
      // "shared" throws.
      if (value.isEmpty()) {
        return;
      }

      if (value.startsWith("container:")) {
        return;
      }

      switch (value) {
        case "none":
        case "private":
        case "shareable":
        case "host": {
          break;
        }

        default: {
          throw new IllegalOptionException(getOption(), value);
        }
      }
    }
  }

  public static abstract class UlimitOptionHandler<CMD> extends ListHandler<CMD> {
    /**
     * Immutable soft and hard limit pair for one named resource. Instances are created only by
     * parseValue.
     */
    public static final class CliUlimit {
      private final String myName;
      private final int mySoft;
      private final int myHard;

      @Nullable
      private static CliUlimit parseValue(@NotNull String value) {

        // "nofile=1024" gives soft = hard = 1024. "nofile=1024:2048" gives soft 1024 and hard
        // 2048. A missing or extra "=", more than two limits, or non-integer text returns null.
        // "nofile=" also returns null, because split drops the trailing empty part.
        String[] nameAndLimits = value.split("=");
        if (nameAndLimits.length != 2) {
          return null;
        }

        String name = nameAndLimits[0];
        String[] softAndHard = nameAndLimits[1].split(":");

        try {
          switch (softAndHard.length) {
            case 1: {
              int limit = Integer.parseInt(softAndHard[0]);
              return new CliUlimit(name, limit, limit);
            }

            case 2: {
              int soft = Integer.parseInt(softAndHard[0]);
              int hard = Integer.parseInt(softAndHard[1]);
              return new CliUlimit(name, soft, hard);
            }

            default: {
              return null;
            }
          }
        }
        catch (NumberFormatException e) {
          return null;
        }
      }

      private CliUlimit(String name, int soft, int hard) {
        myName = name;
        mySoft = soft;
        myHard = hard;
      }

      public String getName() {
        return myName;
      }

      public int getHard() {
        return myHard;
      }

      public int getSoft() {
        return mySoft;
      }

      @Override
      public String toString() {
        // The hard limit is printed only when it differs from the soft one. Soft and hard of 1024
        // print "nofile=1024", and parseValue reads that back as two equal limits.
        return myName + "=" + mySoft + ((myHard == mySoft) ? "" : (":" + myHard));
      }
    }

    public UlimitOptionHandler(Option option) {
      super(option);
    }

    protected abstract void handleUlimits(@NotNull List<CliUlimit> ulimits);

    @Override
    protected void handleValueList(String[] values) {
      // A null or empty value list is rejected with the literal "<no value>" in place of a value.
      if ((values == null) || (values.length == 0)) {
        throw new IllegalOptionException(getOption(), "<no value>");
      }

      List<CliUlimit> allLimits = new ArrayList<>(values.length);
      // Every entry is parsed before handleUlimits runs, so one bad entry means no limits are
      // applied at all.
      for (String next : values) {
        CliUlimit nextLimit = CliUlimit.parseValue(next);
        if (nextLimit == null) {
          throw new IllegalOptionException(getOption(), next);
        }

        allLimits.add(nextLimit);
      }

      handleUlimits(allLimits);
    }
  }

  public static abstract class GpuDeviceRequestHandler<CMD> extends SingleValueHandler<CMD> {
    public GpuDeviceRequestHandler(Option option) {
      super(option);
    }

    protected abstract void handleDeviceRequest(String value, DockerDeviceRequest request);

    @Override
    protected final void handleEachValue(String value) {
      try {
        // The parsed request gets the "gpu" capability through withImplicitCapability. An
        // IllegalArgumentException thrown by parsing or by handleDeviceRequest is rethrown as
        // IllegalOptionException with the original exception as its cause.
        DockerDeviceRequest dto = DockerDeviceRequest.Impl.fromString(value).withImplicitCapability("gpu");
        handleDeviceRequest(value, dto);
      }
      catch (IllegalArgumentException e) {
        throw new CliParserBase.IllegalOptionException(getOption(), value, e);
      }
    }
  }
}
