/*
 * Each overridden factory gives the base parser the handler for one "docker run" option, and that
 * handler writes the option's values into the create-container command passed to parse. Settings
 * of the container itself go straight to the command. Settings of its host configuration go
 * through host(), which looks up the host configuration on the command when a value is applied.
 * Options that add to earlier values merge with what the command already holds: env, env-file,
 * expose, add-host, volume, publish, log-opt, security-opt, sysctl and gpus. Others, such as dns,
 * cap-add or group-add, set their whole list at once.
 */
package com.intellij.docker.agent;

import com.github.dockerjava.api.command.CreateContainerCmd;
import com.github.dockerjava.api.model.*;
import com.intellij.docker.agent.cli.CliParserBase;
import com.intellij.docker.agent.cli.DockerRunCliParserBase;
import com.intellij.docker.agent.settings.DockerDeviceRequest;
import com.intellij.docker.agent.settings.DockerPortSpec;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.ParseException;

/**
 * Applies "docker run" options to docker-java's create-container command: the container's own settings and those of
 * its host configuration. Options with no meaning for the engine's API (--detach, --cidfile, --lxc-conf) are not taken.
 */
public class DockerRunCliParser extends DockerRunCliParserBase<CreateContainerCmd> {
  /**
   * Both the command-line library's parse errors and the base parser's rejected values become an
   * ApiTaskException carrying the cause's own message, so callers handle one checked type. A
   * failure to read an env file is not among these and leaves as an UncheckedIOException.
   */
  public void parse(CreateContainerCmd cmd, String[] optionsLine) throws ApiTaskException {
    try {
      super.doParse(cmd, optionsLine);
    }
    catch (ParseException | CliParserBase.IllegalOptionException e) {
      throw new ApiTaskException(e);
    }
  }

  /**
   * Adapts a HostConfig setter to the command. The host configuration is fetched from the command
   * each time a value is applied, so every host option writes into the command's current host
   * configuration.
   */
  private static <V> BiConsumer<CreateContainerCmd, V> host(BiConsumer<HostConfig, V> setter) {
    return (cmd, value) -> setter.accept(cmd.getHostConfig(), value);
  }

  /**
   * Gives a new list of the existing items followed by the new ones; a null existing list counts
   * as empty and is never modified. For example, existing [A=1] plus [B=2] gives [A=1, B=2].
   */
  private static <T> List<T> plus(List<T> existing, List<T> more) {
    List<T> result = existing == null ? new ArrayList<>() : new ArrayList<>(existing);
    result.addAll(more);
    return result;
  }

  /**
   * The same concatenation for arrays. It always gives a new array, so an empty or null existing
   * array plus an empty one gives a zero-length array, not null.
   */
  private static String[] plus(String[] existing, String[] more) {
    List<String> result = existing == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(existing));
    result.addAll(Arrays.asList(more));
    return result.toArray(String[]::new);
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> hostname(Option option) {
    return new EachValueHandler<>(option, CreateContainerCmd::withHostName);
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> user(Option option) {
    return new EachValueHandler<>(option, CreateContainerCmd::withUser);
  }

  @Override
  protected MemoryOptionHandler<CreateContainerCmd> memory(Option option) {
    return new MemoryOptionHandler<>(option, host(HostConfig::withMemory));
  }

  @Override
  protected MemoryOptionHandler<CreateContainerCmd> memorySwap(Option option) {
    return new MemoryOptionHandler<>(option, host(HostConfig::withMemorySwap));
  }

  @Override
  protected MemoryOptionHandler<CreateContainerCmd> memorySwappiness(Option option) {
    return new MemoryOptionHandler<>(option, host(HostConfig::withMemorySwappiness));
  }

  @Override
  protected MemoryOptionHandler<CreateContainerCmd> memoryReservation(Option option) {
    return new MemoryOptionHandler<>(option, host(HostConfig::withMemoryReservation));
  }

  @Override
  protected MemoryOptionHandler<CreateContainerCmd> kernelMemory(Option option) {
    return new MemoryOptionHandler<>(option, host(HostConfig::withKernelMemory));
  }

  @Override
  protected MemoryOptionHandler<CreateContainerCmd> shmSize(Option option) {
    return new MemoryOptionHandler<>(option, host(HostConfig::withShmSize));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> cpusetCpus(Option option) {
    return new EachValueHandler<>(option, host(HostConfig::withCpusetCpus));
  }

  /**
   * cpu-shares takes an integer, while cpu-period and cpu-quota take longs, matching the types of
   * the HostConfig setters they feed.
   */
  @Override
  protected IntegerOptionHandler<CreateContainerCmd> cpuShares(Option option) {
    return new IntegerOptionHandler<>(option, host(HostConfig::withCpuShares));
  }

  @Override
  protected LongOptionHandler<CreateContainerCmd> cpuPeriod(Option option) {
    return new LongOptionHandler<>(option, host(HostConfig::withCpuPeriod));
  }

  @Override
  protected LongOptionHandler<CreateContainerCmd> cpuQuota(Option option) {
    return new LongOptionHandler<>(option, host(HostConfig::withCpuQuota));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> cpusetMems(Option option) {
    return new EachValueHandler<>(option, host(HostConfig::withCpusetMems));
  }

  /** --cpus counts CPUs; the engine takes billionths of a CPU. */
  @Override
  protected DoubleOptionHandler<CreateContainerCmd> cpus(Option option) {
    // Rounds to the nearest whole unit, so --cpus=1.5 gives 1500000000 and --cpus=0.25 gives
    // 250000000. Rounding also absorbs floating-point error in the product.
    BiConsumer<HostConfig, Double> setter = (config, cpus) -> config.withNanoCPUs(Math.round(cpus * 1e9));
    return new DoubleOptionHandler<>(option, host(setter));
  }

  @Override
  protected IntegerOptionHandler<CreateContainerCmd> blkioWeight(Option option) {
    return new IntegerOptionHandler<>(option, host(HostConfig::withBlkioWeight));
  }

  @Override
  protected BooleanOptionHandler<CreateContainerCmd> oomKillDisable(Option option) {
    return new BooleanOptionHandlerImpl<>(option, host(HostConfig::withOomKillDisable));
  }

  @Override
  protected AttachOptionHandler<CreateContainerCmd> attach(Option option) {
    // One setter for each stream, in the order stdin, stdout, stderr.
    return new AttachOptionHandler<>(option, CreateContainerCmd::withAttachStdin, CreateContainerCmd::withAttachStdout,
                                     CreateContainerCmd::withAttachStderr);
  }

  @Override
  protected BooleanOptionHandler<CreateContainerCmd> detach(Option option) {
    return null;
  }

  @Override
  protected BooleanOptionHandler<CreateContainerCmd> tty(Option option) {
    return new BooleanOptionHandlerImpl<>(option, CreateContainerCmd::withTty);
  }

  @Override
  protected BooleanOptionHandler<CreateContainerCmd> interactive(Option option) {
    // -i keeps the container's stdin open; it does not attach stdin.
    return new BooleanOptionHandlerImpl<>(option, CreateContainerCmd::withStdinOpen);
  }

  @Override
  protected ListHandler<CreateContainerCmd> env(Option option) {
    // Appends to the variables already on the command, so repeated --env options and --env-file
    // values add up instead of replacing each other.
    return new StringListHandler<>(option, (cmd, values) -> cmd.withEnv(plus(cmd.getEnv(), values)));
  }

  /** Each line of the file that is not blank or a comment is one variable. */
  @Override
  protected EnvFileListHandler envFile(Option option) {
    return new EnvFileListHandler(option) {
      @Override
      protected void handleEnvFile(String value, File file) {
        try {
          // Lines are trimmed before the checks, so an indented comment is skipped too. A file
          // with the lines "  FOO=bar ", "# note" and an empty line adds only FOO=bar, after any
          // variables already set.
          String[] variables = Files.readAllLines(file.toPath()).stream()
            .map(String::trim)
            .filter(line -> !line.isEmpty() && !line.startsWith("#"))
            .toArray(String[]::new);
          getCmd().withEnv(plus(getCmd().getEnv(), variables));
        }
        catch (IOException e) {
          // A read failure leaves as an unchecked exception, which parse does not turn into an
          // ApiTaskException.
          throw new UncheckedIOException(e);
        }
      }
    };
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> entrypoint(Option option) {
    // The whole value goes to the command's entrypoint setter as one string.
    return new EachValueHandler<>(option, (cmd, value) -> cmd.withEntrypoint(value));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> workingDir(Option option) {
    return new EachValueHandler<>(option, CreateContainerCmd::withWorkingDir);
  }

  @Override
  protected ListHandler<CreateContainerCmd> expose(Option option) {
    // Each value goes through ExposedPort.parse, for example 8080/tcp, and is added after the
    // ports already exposed. The command keeps these as an array, so the array is turned into a
    // list for plus.
    return new MappedListHandler<>(option, ExposedPort.class, ExposedPort::parse,
                                   (cmd, ports) -> cmd.withExposedPorts(plus(cmd.getExposedPorts() == null ? null
                                                                              : Arrays.asList(cmd.getExposedPorts()), Arrays.asList(ports))));
  }

  @Override
  protected ListHandler<CreateContainerCmd> addHost(Option option) {
    // Appended to the extra hosts already set.
    return new StringListHandler<>(option, (cmd, hosts) -> cmd.getHostConfig().withExtraHosts(plus(cmd.getHostConfig().getExtraHosts(), hosts)));
  }

  @Override
  protected ListHandler<CreateContainerCmd> volume(Option option) {
    // Each value goes through Bind.parse, such as /host/dir:/container/dir:ro, and is added after
    // the existing binds.
    return new MappedListHandler<>(option, Bind.class, Bind::parse, (cmd, binds) -> {
      Bind[] existing = cmd.getHostConfig().getBinds();
      cmd.getHostConfig().withBinds(plus(existing == null ? null : Arrays.asList(existing), Arrays.asList(binds)));
    });
  }

  @Override
  protected LinkOptionHandler<CreateContainerCmd, ?> link(Option option) {
    // The base handler supplies the container and alias for each link, and the resulting links
    // replace any set before.
    return new LinkOptionHandler<CreateContainerCmd, Link>(option, (cmd, links) -> cmd.getHostConfig().withLinks(links)) {
      @Override
      protected Link createLink(String container, String alias) {
        return new Link(container, alias);
      }
    };
  }

  @Override
  protected ListHandler<CreateContainerCmd> lxcConf(Option option) {
    return null;
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> logDriver(Option option) {
    // Changes only the driver and keeps the options an earlier --log-opt stored. For example,
    // --log-opt max-size=10m followed by --log-driver json-file keeps max-size.
    return new EachValueHandler<>(option, (cmd, driver) -> {
      LogConfig config = cmd.getHostConfig().getLogConfig();
      cmd.getHostConfig().withLogConfig(new LogConfig(LogConfig.LoggingType.fromValue(driver), config == null ? null : config.getConfig()));
    });
  }

  @Override
  protected ListHandler<CreateContainerCmd> logOpt(Option option) {
    // Merges into the current log configuration. Earlier options stay, a repeated key takes the
    // newer value, and the driver stays as it was, or null if no --log-driver came first.
    return new LabelListHandler<>(option) {
      @Override
      protected void handleLabelsMap(Map<String, String> options) {
        LogConfig config = getCmd().getHostConfig().getLogConfig();
        Map<String, String> all = new LinkedHashMap<>();
        if (config != null && config.getConfig() != null) all.putAll(config.getConfig());
        if (options != null) all.putAll(options);
        getCmd().getHostConfig().withLogConfig(new LogConfig(config == null ? null : config.getType(), all));
      }
    };
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> macAddress(Option option) {
    return new EachValueHandler<>(option, CreateContainerCmd::withMacAddress);
  }

  @Override
  protected PortBindingOptionHandler<CreateContainerCmd> publish(Option option) {
    // One spec can give several bindings, since toPortBindings returns a list. All of them are
    // added to the existing Ports, or to a new one when none is set yet, and the result is set
    // back on the host configuration.
    return new PortBindingOptionHandler<>(option, (cmd, specs) -> {
      List<PortBinding> bindings = new ArrayList<>();
      for (DockerPortSpec spec : specs) {
        bindings.addAll(spec.toPortBindings());
      }
      Ports ports = cmd.getHostConfig().getPortBindings() == null ? new Ports() : cmd.getHostConfig().getPortBindings();
      ports.add(bindings.toArray(PortBinding[]::new));
      cmd.getHostConfig().withPortBindings(ports);
    });
  }

  @Override
  protected BooleanOptionHandler<CreateContainerCmd> publishAll(Option option) {
    return new BooleanOptionHandlerImpl<>(option, host(HostConfig::withPublishAllPorts));
  }

  @Override
  protected BooleanOptionHandler<CreateContainerCmd> privileged(Option option) {
    return new BooleanOptionHandlerImpl<>(option, host(HostConfig::withPrivileged));
  }

  @Override
  protected StringListHandler<CreateContainerCmd> dns(Option option) {
    // Sets the DNS servers to the values handed over, replacing any set before; --dns-search works
    // the same way.
    return new StringListHandler<>(option, (cmd, values) -> cmd.getHostConfig().withDns(values));
  }

  @Override
  protected StringListHandler<CreateContainerCmd> dnsSearch(Option option) {
    return new StringListHandler<>(option, (cmd, values) -> cmd.getHostConfig().withDnsSearch(values));
  }

  @Override
  protected MappedListHandler<CreateContainerCmd, ?> volumesFrom(Option option) {
    // Each value goes through VolumesFrom.parse, such as other:ro, and the result replaces the
    // earlier ones.
    return new MappedListHandler<>(option, VolumesFrom.class, VolumesFrom::parse, (cmd, values) -> cmd.getHostConfig().withVolumesFrom(values));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> cidfile(Option option) {
    return null;
  }

  @Override
  protected ListHandler<CreateContainerCmd> capAdd(Option option) {
    // Capability names go through the enum's valueOf, so they must match a constant exactly, such
    // as NET_ADMIN; any other text throws IllegalArgumentException. --cap-drop reads its values
    // the same way.
    return new MappedListHandler<>(option, Capability.class, Capability::valueOf, (cmd, values) -> cmd.getHostConfig().withCapAdd(values));
  }

  @Override
  protected ListHandler<CreateContainerCmd> capDrop(Option option) {
    return new MappedListHandler<>(option, Capability.class, Capability::valueOf, (cmd, values) -> cmd.getHostConfig().withCapDrop(values));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> restart(Option option) {
    // RestartPolicy.parse reads forms such as always or on-failure:3.
    return new EachValueHandler<>(option, (cmd, value) -> cmd.getHostConfig().withRestartPolicy(RestartPolicy.parse(value)));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> network(Option option) {
    return new EachValueHandler<>(option, host(HostConfig::withNetworkMode));
  }

  @Override
  protected ListHandler<CreateContainerCmd> networkAlias(Option option) {
    // Aliases are set on the command itself, not on its host configuration.
    return new StringListHandler<>(option, CreateContainerCmd::withAliases);
  }

  @Override
  protected ListHandler<CreateContainerCmd> device(Option option) {
    // Device.parse reads the host path, container path and permissions, such as
    // /dev/sda:/dev/xvda:rwm, and the result replaces earlier devices.
    return new MappedListHandler<>(option, Device.class, Device::parse, (cmd, values) -> cmd.getHostConfig().withDevices(values));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> ip(Option option) {
    return new EachValueHandler<>(option, CreateContainerCmd::withIpv4Address);
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> ip6(Option option) {
    return new EachValueHandler<>(option, CreateContainerCmd::withIpv6Address);
  }

  @Override
  protected LabelListHandler<CreateContainerCmd> label(Option option) {
    return new LabelListHandlerImpl<>(option, CreateContainerCmd::getLabels, CreateContainerCmd::withLabels);
  }

  @Override
  protected ListHandler<CreateContainerCmd> securityOpt(Option option) {
    // Appended to the options already present, unlike --dns or --group-add, which replace theirs.
    return new StringListHandler<>(option, (cmd, values) -> cmd.getHostConfig().withSecurityOpts(
      plus(cmd.getHostConfig().getSecurityOpts(), Arrays.asList(values))));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> runtime(Option option) {
    return new EachValueHandler<>(option, host(HostConfig::withRuntime));
  }

  @Override
  protected BooleanOptionHandler<CreateContainerCmd> rm(Option option) {
    // --rm maps to the engine removing the container when it exits.
    return new BooleanOptionHandlerImpl<>(option, host(HostConfig::withAutoRemove));
  }

  @Override
  protected IPCOptionHandler<CreateContainerCmd> ipc(Option option) {
    return new IPCOptionHandler<>(option, host(HostConfig::withIpcMode));
  }

  @Override
  protected UlimitOptionHandler<CreateContainerCmd> ulimit(Option option) {
    return new UlimitOptionHandler<>(option) {
      @Override
      protected void handleUlimits(List<CliUlimit> ulimits) {
        // Soft and hard limits are widened to long for Ulimit. A limit named nofile with soft 1024
        // and hard 2048 becomes a Ulimit of nofile, 1024L and 2048L, and this list replaces any
        // ulimits set before.
        getCmd().getHostConfig().withUlimits(ulimits.stream()
                                                .map(it -> new Ulimit(it.getName(), (long)it.getSoft(), (long)it.getHard()))
                                                .toList());
      }
    };
  }

  @Override
  protected StringListHandler<CreateContainerCmd> groupAdd(Option option) {
    // Replaces the supplementary groups with the values handed over.
    return new StringListHandler<>(option, (cmd, values) -> cmd.getHostConfig().withGroupAdd(Arrays.asList(values)));
  }

  @Override
  protected SingleValueHandler<CreateContainerCmd> cgroupParent(Option option) {
    return new EachValueHandler<>(option, host(HostConfig::withCgroupParent));
  }

  /** Each value is one "name=value" kernel parameter. */
  @Override
  protected SingleValueHandler<CreateContainerCmd> sysctl(Option option) {
    return new EachValueHandler<>(option, (cmd, value) -> {
      // Splits at the first '=', so the value may itself hold '='. net.ipv4.ip_forward=1 gives the
      // key net.ipv4.ip_forward and the value 1, and a=b=c gives a and b=c.
      int eq = value.indexOf('=');
      // eq is -1 when there is no '=' and 0 when the name is empty, and both cases are rejected.
      if (eq <= 0) throw new IllegalOptionException(option, value);
      // A fresh map is filled from the current sysctls, so earlier entries stay and a repeated key
      // takes the later value.
      Map<String, String> sysctls = new LinkedHashMap<>();
      if (cmd.getHostConfig().getSysctls() != null) sysctls.putAll(cmd.getHostConfig().getSysctls());
      sysctls.put(value.substring(0, eq), value.substring(eq + 1));
      cmd.getHostConfig().withSysctls(sysctls);
    });
  }

  @Override
  protected GpuDeviceRequestHandler<CreateContainerCmd> gpus(Option option) {
    return new GpuDeviceRequestHandler<>(option) {
      @Override
      protected void handleDeviceRequest(String value, DockerDeviceRequest request) {
        // The request's capabilities become the single entry of the capability list the engine
        // takes.
        DeviceRequest deviceRequest = new DeviceRequest()
          .withDriver(request.getDriver())
          .withCount(request.getCount())
          .withDeviceIds(request.getDeviceIds())
          .withCapabilities(List.of(request.getCapabilities()));
        List<DeviceRequest> existing = getCmd().getHostConfig().getDeviceRequests();
        // Added after any device requests already set, so several --gpus values give several
        // requests.
        getCmd().getHostConfig().withDeviceRequests(plus(existing, List.of(deviceRequest)));
      }
    };
  }

  @Override
  protected BooleanOptionHandler<CreateContainerCmd> init(Option option) {
    // --init maps to HostConfig's init flag.
    return new BooleanOptionHandlerImpl<>(option, host(HostConfig::withInit));
  }
}
