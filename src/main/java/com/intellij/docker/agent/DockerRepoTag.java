/*
 * Parses, normalises and formats Docker image references of the form
 * domain/namespace/repository:tag@digest. fromString splits a string into these fields. The
 * setters store Docker Hub domain aliases and the "latest" tag as null, so formatting leaves them
 * out unless asked to include them. getFullyQualifiedReference rebuilds the string, and the
 * matching methods and toString are built on it. Instances are mutable, and clone gives an
 * independent copy.
 */
package com.intellij.docker.agent;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DockerRepoTag implements Cloneable {

  /**
   * Reported by getTagNotNull whenever no custom tag is stored.
   */
  @NonNls public static final String DEFAULT_TAG = "latest";

  /**
   * These three hosts, along with a null domain, are all treated as Docker Hub by isDefaultDomain.
   */
  @NonNls private static final String LEGACY_DOCKER_HUB_ADDRESS = "registry.hub.docker.com";
  @NonNls private static final String LEGACY_DEFAULT_DOMAIN = "index.docker.io";
  @NonNls private static final String DEFAULT_DOMAIN = "docker.io";
  /**
   * Dropped as a namespace only when the domain is Docker Hub, and only in isOwnedBy.
   */
  @NonNls private static final String OFFICIAL_REPO_NAME = "library";
  @NonNls private static final String REPOSITORY_PARTS_SEPARATOR = "/";
  @NonNls private static final String TAG_SEPARATOR = ":";
  @NonNls private static final String DIGEST_SEPARATOR = "@";

  /**
   * A null value stands for Docker Hub, because setDomain stores null for every Docker Hub alias.
   */
  private String myDomain;
  private String myNamespace;
  private String myRepository;
  /**
   * A null value means either no tag or "latest", because setTag stores "latest" as null.
   */
  private String myTag;
  private String myDigest;

  /**
   * @param repoTag a string like ${domain}/${namespace}/${repository}:${tag}[@${digest]}
   * @return instance of DockerRepoTag
   */
  public static @NotNull DockerRepoTag fromString(@NotNull String repoTag) {
    // Splitting on runs of slashes makes "a//b" give ["a", "b"]. An input made only of slashes,
    // such as "//", gives zero parts and is rejected on the next line.
    String[] parts = repoTag.split("/+");

    if (parts.length == 0) throw new IllegalStateException();

    DockerRepoTag result = new DockerRepoTag();

    // The digest and tag are taken from the last segment only, so a port colon in the domain is
    // never read as a tag. For example, "localhost:5000/team/app:1.0@sha256:abc" gives the digest
    // "sha256:abc", the tag "1.0", the domain "localhost:5000", the namespace "team" and the
    // repository "app".
    String digest = substringAfterLast(parts[parts.length - 1], DIGEST_SEPARATOR);
    String withoutDigest = substringBeforeLast(parts[parts.length - 1], DIGEST_SEPARATOR);
    result.setDigest(digest);
    // With no colon, substringAfterLast returns null, so the tag stays unset and is reported as
    // "latest".
    String tag = substringAfterLast(withoutDigest, TAG_SEPARATOR);
    result.setTag(tag);
    parts[parts.length - 1] = substringBeforeLast(withoutDigest, TAG_SEPARATOR);
    switch (parts.length) {
      case 0:
        throw new InternalError();
      case 1: //only repository
        result.setRepository(parts[parts.length - 1]);
        break;
      default: //at least two parts: optional domain, namespace and repository
        int namespaceIdx;
        if (isDomain(parts[0])) {
          result.setDomain(parts[0]);
          // A reference such as "docker.io/nginx" has a domain and a repository but no namespace.
          // setDomain has already turned "docker.io" into null.
          if (parts.length == 2) {
            result.setRepository(parts[1]);
            break;
          }
          namespaceIdx = 1;
        }
        else {
          result.setDomain(null);
          namespaceIdx = 0;
        }

        result.setNamespace(parts[namespaceIdx]);
        // Every part after the namespace is joined back together, so "a/b/c/d" with no domain
        // gives the namespace "a" and the repository "b/c/d".
        result.setRepository(Arrays.stream(parts).skip(namespaceIdx + 1).collect(Collectors.joining("/")));
        break;
    }

    return result;
  }

  public void setRepository(@NotNull String repository) {
    myRepository = repository;
  }

  @Override
  public DockerRepoTag clone() {
    try {
      // A field-by-field copy is enough here, because every field is an immutable String.
      return (DockerRepoTag)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e); //not expected
    }
  }

  public String getDomain() {
    return myDomain;
  }

  @Nullable
  public String getNamespace() {
    return myNamespace;
  }

  public void setNamespace(String namespace) {
    myNamespace = namespace;
  }

  public @NotNull String getSimpleRepositoryName() {
    return myRepository;
  }

  public @NotNull String getTagNotNull() {
    return Optional.ofNullable(myTag).orElse(DEFAULT_TAG);
  }

  /**
   * This is true only for a stored non-default tag, since setting "latest" stores null.
   */
  public boolean hasCustomTag() {
    return myTag != null;
  }

  public void setTag(String tag) {
    myTag = nullifyDefaultTag(tag);
  }

  public void setDigest(@Nullable String digest) {
    myDigest = digest;
  }

  @Nullable
  public String getDigest() {
    return myDigest;
  }

  public void setDomain(String domain) {
    myDomain = nullifyDefaultDomain(domain);
  }

  public @NotNull String getQualifiedRepository() {
    LinkedList<String> pieces = new LinkedList<>();

    // Blank pieces are skipped, so no doubled separators appear. For example,
    // "docker.io/library/nginx" parses to a null domain, the namespace "library" and the
    // repository "nginx", which gives "library/nginx".
    if (!isEmptyOrSpaces(myDomain)) pieces.add(myDomain);
    if (!isEmptyOrSpaces(myNamespace)) pieces.add(myNamespace);
    if (!isEmptyOrSpaces(myRepository)) pieces.add(myRepository);
    return String.join(REPOSITORY_PARTS_SEPARATOR, pieces);
  }

  public @NotNull String getFullyQualifiedReference() {
    return getFullyQualifiedReference(false);
  }

  /**
   * With isExpandDefault set, a default tag is written out: the repository "nginx" gives
   * "nginx:latest" instead of "nginx".
   */
  public @NotNull String getFullyQualifiedReference(boolean isExpandDefault) {
    StringBuilder result = new StringBuilder(getQualifiedRepository());

    if (hasCustomTag() || isExpandDefault) {
      result.append(TAG_SEPARATOR)
        .append(getTagNotNull());
    }

    if (myDigest != null) {
      result.append(DIGEST_SEPARATOR)
        .append(myDigest);
    }

    return result.toString();
  }

  public DockerAgentRepositoryConfig toAgentRepositoryConfig() {
    // The returned config carries no auth, and its tag is never null, so a default tag shows up as
    // "latest".
    return new DockerAgentRepositoryConfig() {
      @Override
      public @Nullable DockerAuthConfig getAuthConfig() {
        return null;
      }

      @Override
      public @NotNull String getQualifiedRepository() {
        return DockerRepoTag.this.getQualifiedRepository();
      }

      @Override
      public @Nullable String getTag() {
        return DockerRepoTag.this.getTagNotNull();
      }
    };
  }

  /**
   * An untagged reference also matches the same text followed by ":latest", so "nginx" matches
   * both "nginx" and "nginx:latest".
   */
  public boolean matchesRepoTag(@NotNull String repoTagFqn) {
    return repoTagFqn.equals(getFullyQualifiedReference()) ||
           (myTag == null && repoTagFqn.equals(getFullyQualifiedReference() + TAG_SEPARATOR + DEFAULT_TAG));
  }

  /**
   * A null or empty array never matches, and null entries are skipped.
   */
  public boolean matchesOneOfRepoTags(@Nullable String[] repoTags) {
    return repoTags != null &&
           repoTags.length > 0 &&
           Arrays.stream(repoTags)
             .filter(Objects::nonNull) //just in case
             .anyMatch(this::matchesRepoTag);
  }

  /**
   * Both sides are normalised before comparing: Docker Hub aliases become null, and the namespace
   * "library" becomes null on Docker Hub. So a null domain with "library" matches
   * ("index.docker.io", "library"), but the namespace "john" does not match (null, null).
   */
  public boolean isOwnedBy(@Nullable String registryAddress, @Nullable String registryUsername) {
    return safeEquals(nullifyDefaultDomain(myDomain), nullifyDefaultDomain(registryAddress)) &&
           safeEquals(nullifyDefaultNamespace(myDomain, myNamespace), nullifyDefaultNamespace(registryAddress, registryUsername));
  }

  /**
   * The reference counts as valid when converting it to a valid repo tag leaves its formatted
   * reference unchanged.
   */
  public boolean isValidReferenceFormat() {
    DockerRepoTag valid = DockerRepoTagsKt.toValidDockerRepoTag(this);
    return getFullyQualifiedReference().equals(valid.getFullyQualifiedReference());
  }

  @Override
  public String toString() {
    return "DockerRepoTag:" + getFullyQualifiedReference();
  }

  private static String nullifyDefaultDomain(@Nullable String domain) {
    return isDefaultDomain(domain) ? null : domain;
  }

  private static String nullifyDefaultNamespace(@Nullable String domain, @Nullable String namespace) {
    return isDefaultDomain(domain) && OFFICIAL_REPO_NAME.equals(namespace) ? null : namespace;
  }

  private static String nullifyDefaultTag(@Nullable String tag) {
    return DEFAULT_TAG.equals(tag) ? null : tag;
  }

  private static boolean isDefaultDomain(@Nullable String domain) {
    return domain == null ||
           DEFAULT_DOMAIN.equals(domain) ||
           LEGACY_DEFAULT_DOMAIN.equals(domain) ||
           LEGACY_DOCKER_HUB_ADDRESS.equals(domain);
  }

  private static boolean isEmptyOrSpaces(@Nullable String text) {
    return text == null || text.length() == 0 || (text.trim().length() == 0);
  }

  private static boolean safeEquals(@Nullable String textA, @Nullable String textB) {
    return textA == null ? textB == null : textA.equals(textB);
  }

  private static String substringBeforeLast(@NotNull String text, @NotNull String substring) {
    int idx = text.lastIndexOf(substring);
    return idx < 0 ? text : text.substring(0, idx);
  }

  private static String substringAfterLast(@NotNull String text, @NotNull String substring) {
    int idx = text.lastIndexOf(substring);
    // This returns null when the separator is absent, while substringBeforeLast returns the whole
    // text. Together they split "app:1.0" into "app" and "1.0", and "app" into "app" and null.
    return idx < 0 ? null : text.substring(idx + substring.length());
  }

  /**
   * Checks whether part is a domain. Docker name can be defined with partial namespace that almost looks like domain
   * e.g. company namespace can be `docker.my-company.example/org1/repo:tag`
   */
  private static boolean isDomain(@NotNull String part) {
    // A part counts as a domain if it is "localhost" or contains a dot or a colon, so
    // "registry.example.com" is a domain and "my-org" is a namespace.
    return "localhost".equals(part) || (part.contains(".") || part.contains(":"));
  }
}
