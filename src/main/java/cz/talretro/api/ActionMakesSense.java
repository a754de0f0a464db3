/*
 * Says when an action applies: with a record, without one, or both, and whether editing or
 * creation excludes it. The getFor methods turn that choice into the places where the action is
 * offered.
 */
package cz.talretro.api;

public enum ActionMakesSense {

  ONLY_WITH_INSTANCE,
  ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT,
  ONLY_WITHOUT_INSTANCE,
  ONLY_WITHOUT_INSTANCE_AND_NOT_IN_CREATE,
  WITH_OR_WITHOUT_INSTANCE,
  WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT;


  public boolean isOnlyWithInstance() { return this == ONLY_WITH_INSTANCE; }

  public boolean isOnlyWithInstanceAndNotInEdit() { return this == ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT; }

  public boolean isOnlyWithoutInstanceAndNotInCreate() { return this == ONLY_WITHOUT_INSTANCE_AND_NOT_IN_CREATE; }

  public boolean isOnlyWithoutInstance() { return this == ONLY_WITHOUT_INSTANCE; }

  public boolean isWithOrWithoutInstance() { return this == WITH_OR_WITHOUT_INSTANCE; }

  public boolean isWithOrWithoutInstanceAndNotInEdit() { return this == WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT; }

  public boolean getForList() {
    // True for every value that can work without a record. For example,
    // ONLY_WITHOUT_INSTANCE_AND_NOT_IN_CREATE is true here but false for getForDetailNew.
    return this == ONLY_WITHOUT_INSTANCE || this == ONLY_WITHOUT_INSTANCE_AND_NOT_IN_CREATE ||
      this == WITH_OR_WITHOUT_INSTANCE || this == WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT;
  }

  public boolean getForRecordInList() {
    // True for every value that accepts a record, including both NOT_IN_EDIT variants.
    return this == ONLY_WITH_INSTANCE || this == ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT ||
            this == WITH_OR_WITHOUT_INSTANCE || this == WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT;
  }

  public boolean getForDetailNew() {
    return this == ONLY_WITHOUT_INSTANCE || this == WITH_OR_WITHOUT_INSTANCE;
  }

  public boolean getForDetailExisting() {
    // The NOT_IN_EDIT variants are left out, so ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT is offered on a
    // record row but not in its detail.
    return this == ONLY_WITH_INSTANCE || this == WITH_OR_WITHOUT_INSTANCE;
  }

  public boolean requiresInstance() {
    // Only the two values that must have a record return true; ActionDescriptor copies this into
    // needInstance.
    return this == ONLY_WITH_INSTANCE || this == ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT;
  }
}
