/*
 * BundleAccessor that resolves nothing. Title and description lookups echo the key back, and
 * message lookups return the given default. Every call logs at error level, so any use shows up in
 * the logs.
 */
package cz.talretro.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockBundleAccessor implements BundleAccessor {
	private static final Logger LOG = LoggerFactory.getLogger(MockBundleAccessor.class);

	@Override
	public String getActionTitle(String key) {
		LOG.error("MockBundleAccessor used for getting action title with key: {}", key);
		return key;
	}

	@Override
	public String getDialogTitle(String key) {
		LOG.error("MockBundleAccessor used for getting dialog title with key: {}", key);
		return key;
	}

	@Override
	public String getLabelDescription(String key) {
		LOG.error("MockBundleAccessor used for getting label description with key: {}", key);
		return key;
	}

	@Override
	public String getLabelTitle(String key) {
		LOG.error("MockBundleAccessor used for getting label title with key: {}", key);
		return key;
	}

	@Override
	public String getMessage(String itemName, String defaultMessage) {
		LOG.error("MockBundleAccessor used for getting message for: {}", itemName);
		return defaultMessage;
	}

	@Override
	public String getMessage(String itemName, String defaultMessage, Object... params) {
		LOG.error("MockBundleAccessor used for getting message for: {}", itemName);
		return defaultMessage;
	}
}
