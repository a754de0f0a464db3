/*
 * Exposes this JSON-org datatype module's Jackson version, parsed once into a static constant that
 * version() returns on every call.
 */
package com.fasterxml.jackson.datatype.jsonorg;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.Versioned;
import com.fasterxml.jackson.core.util.VersionUtil;

public final class PackageVersion implements Versioned {
  public final static Version VERSION = VersionUtil.parseVersion(
      "2.14.1", "com.fasterxml.jackson.datatype", "jackson-datatype-json-org");

  @Override
  public Version version() {
    return VERSION;
  }
}
