/*
 * Plain three-valued enum with no fields or behaviour.
 */
package cz.talretro.net.connector;

public enum DatabaseExists {

	YES,
	NO_CAN_DELETE,
	NO_CANNOT_DELETE

}
