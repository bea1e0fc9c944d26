/*
 * Turns an npm-style tilde or caret version range into an inclusive lower and exclusive upper
 * SemVer bound, and renders a one-line hint joining that range with the installed and latest
 * versions. The constructor tries the tilde parser, then the caret parser. Each one pads the
 * partial version to three parts in normalize and keeps the count of parts actually written, which
 * decides the upper bound. Other range forms, or unparsable versions, leave both bounds null, so
 * the hint then shows only the installed and latest versions.
 */
package com.intellij.javascript.nodejs.packageJson.documentation;

import com.intellij.javascript.nodejs.documentation.NodeJsPackageDocumentation;
import com.intellij.javascript.nodejs.packageJson.InstalledPackageVersion;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.SemVer;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VersionRangeDocBuilder {
  private final String myPackageName;
  private final InstalledPackageVersion myPkg;
  private final SemVer myFromInclusiveVersion;
  private final SemVer myToExclusiveVersion;

  public VersionRangeDocBuilder(@NotNull String packageName, @Nullable InstalledPackageVersion pkg, @NotNull String versionRange) {
    myPackageName = packageName;
    myPkg = pkg;
    Pair<SemVer, SemVer> range = findTildeRange(versionRange);
    if (range == null) {
      range = findCaretRange(versionRange);
    }
    myFromInclusiveVersion = range != null
                             ? range.first
                             : null;
    myToExclusiveVersion = range != null
                           ? range.second
                           : null;
  }

  @Nullable
  private static Pair<SemVer, SemVer> findTildeRange(@NotNull String versionRange) {
    if (!versionRange.startsWith("~")) {
      return null;
    }
    Pair<SemVer, Integer> pair = normalize(versionRange.substring(1));
    if (pair == null) {
      return null;
    }
    return findTildeRange(pair.first, pair.second);
  }

  /**
   * When raw and parsed text agree, one written part bumps the major and two or three bump the
   * minor: ~1 gives 1.0.0 to 2.0.0, while ~1.2 and ~1.2.3 both stop before 1.3.0. Otherwise, as
   * with a prerelease suffix, the minor is bumped.
   */
  private static Pair<SemVer, SemVer> findTildeRange(@NotNull SemVer fromVersion, int components) {
    if (fromVersion.getParsedVersion().equals(fromVersion.getRawVersion())) {
      return new Pair<>(fromVersion,
                        version(fromVersion.getMajor() + (components == 1 ? 1 : 0),
                                fromVersion.getMinor() + (components != 1 ? 1 : 0),
                                0));
    }
    else {
      return new Pair<>(fromVersion,
                        version(fromVersion.getMajor(), fromVersion.getMinor() + 1, 0));
    }
  }

  @Nullable
  private static Pair<SemVer, SemVer> findCaretRange(@NotNull String versionRange) {
    if (!versionRange.startsWith("^")) {
      return null;
    }
    Pair<SemVer, Integer> pair = normalize(versionRange.substring(1));
    if (pair == null) {
      return null;
    }
    return findCaretRange(pair.first, pair.second);
  }

  @NotNull
  private static Pair<SemVer, SemVer> findCaretRange(SemVer fromVersion, int components) {
    SemVer toVersion;
    // Caret bumps the leftmost nonzero written part: ^1.2.3 gives 2.0.0, ^0.2 gives 0.3.0 and
    // ^0.0.3 gives 0.0.4, while ^0 and ^0.0 have too few parts to reach the zero check and give
    // 1.0.0 and 0.1.0.
    if (fromVersion.getMajor() == 0 && components != 1) {
      if (fromVersion.getMinor() == 0 && components != 2) {
        toVersion = version(fromVersion.getMajor(),
                            fromVersion.getMinor(),
                            fromVersion.getPatch() + 1);
      }
      else {
        toVersion = version(fromVersion.getMajor(),
                            fromVersion.getMinor() + 1,
                            0);
      }
    }
    else {
      toVersion = version(fromVersion.getMajor() + 1, 0, 0);
    }
    return new Pair<>(fromVersion, toVersion);
  }

  @Nullable
  private static Pair<SemVer, Integer> normalize(@NotNull String versionStr) {
    int components = Math.min(3, StringUtil.countChars(versionStr, '.') + 1);
    versionStr += StringUtil.repeat(".0", 3 - components);
    SemVer ver = SemVer.parseFromText(versionStr);
    if (ver == null) return null;
    return new Pair<>(ver, components);
  }

  @NotNull
  private static SemVer version(int major, int minor, int patch) {
    // Bounds are rebuilt from integers, so any prerelease or build suffix on the lower version is
    // dropped from the upper one; requireNonNull throws if parsing fails.
    return Objects.requireNonNull(SemVer.parseFromText(major + "." + minor + "." + patch));
  }

  @Nullable
  public String buildQuickNavigateInfo() {
    String versionRangeHint = buildVersionRangeHint();
    String installed = myPkg != null ? "installed: " + (myPkg.getVersion() != null ? myPkg.getVersion().getRawVersion() : "?") : "not installed";
    // A null Ref means the latest version is not known yet and shows loading...; a Ref holding
    // null means the lookup finished without a result.
    Ref<SemVer> latestRef = NodeJsPackageDocumentation.getLatest(myPackageName, null);
    String latest = latestRef == null
                    ? "loading..."
                    : latestRef.get() == null
                      ? "not found"
                      : latestRef.get().getRawVersion();
    String installedAndLatest = installed +
                                ", latest: " + latest;
    if (versionRangeHint != null) {
      return versionRangeHint + " (" + installedAndLatest  + ")";
    }
    return installedAndLatest;
  }

  @Nullable
  private String buildVersionRangeHint() {
    if (myFromInclusiveVersion != null && myToExclusiveVersion != null) {
      String descr = "Allows";
      // An upper bound at the next major .0.0 reads as minor updates, and one at the next minor .0
      // within the same major reads as patch updates; other spans, such as 0.0.3 to 0.0.4, keep
      // the bare Allows.
      if (myToExclusiveVersion.getMajor() == myFromInclusiveVersion.getMajor() + 1 &&
          myToExclusiveVersion.getMinor() == 0 &&
          myToExclusiveVersion.getPatch() == 0) {
        descr = "Allows minor updates:";
      }
      else if (myToExclusiveVersion.getMajor() == myFromInclusiveVersion.getMajor() &&
               myToExclusiveVersion.getMinor() == myFromInclusiveVersion.getMinor() + 1 &&
               myToExclusiveVersion.getPatch() == 0) {
        descr = "Allows patch updates:";
      }
      // The comparison signs are HTML entities, giving for example Allows minor updates: 1.2.3
      // &gt;= version &lt; 2.0.0.
      return descr +
             " " + myFromInclusiveVersion.getRawVersion() +
             " &gt;= version &lt; " +
             myToExclusiveVersion.getRawVersion();
    }
    return null;
  }
}
