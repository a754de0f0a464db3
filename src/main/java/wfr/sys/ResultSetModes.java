package wfr.sys;

/**
 * The modes of a form's result set and the ways it is refreshed after an edit.
 */
public interface ResultSetModes {
	int MODE_BROWSE = 0;
	int MODE_EDIT = 1;
	int MODE_INSERT = 2;

	int REFRESH_CANCEL = 0;
}
