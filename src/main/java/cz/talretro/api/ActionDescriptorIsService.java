/*
 * Three-way flag saying whether an action is a service, with an extra mobile-only case.
 */
package cz.talretro.api;

public enum ActionDescriptorIsService {
  YES,
  NO,
  ON_MOBILE;

  public boolean isYes() {
    return this == YES;
  }

  public boolean isNo() {
    return this == NO;
  }

  public boolean isOnMobile() {
    return this == ON_MOBILE;
  }
}
