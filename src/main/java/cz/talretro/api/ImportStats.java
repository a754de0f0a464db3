/*
 * Mutable tally of import outcomes kept in five plain int counters: created, updated, deleted,
 * skipped and failed. Counters grow by increment or are set directly. Partial tallies are merged
 * through addStats, and the static factories seed a one-record tally. The fields are
 * unsynchronized, so concurrent updates to one instance can lose counts.
 */
package cz.talretro.api;

import cz.talretro.vo.WSIdable;

public final class ImportStats {
	private int created;
	private int updated;
	private int deleted;
	private int skipped;
	private int failed;

	public int getCreated() {
		return created;
	}

	public void incCreated() {
		created++;
	}

	/**
	 * Counts only a non-null object, so a possibly-null creation result can be passed straight in
	 * without a check.
	 */
	public void incCreated(WSIdable wsIdable) {
		if (wsIdable != null) {
			created++;
		}
	}

	public void setCreated(int created) {
		this.created = created;
	}

	public int getUpdated() {
		return updated;
	}

	public void incUpdated() {
		this.updated++;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public int getDeleted() {
		return deleted;
	}

	public void incDeleted() {
		deleted++;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getSkipped() {
		return skipped;
	}

	public void incSkipped() {
		this.skipped++;
	}

	public void setSkipped(int skipped) {
		this.skipped = skipped;
	}

	public int getFailed() {
		return failed;
	}

	public void incFailed() {
		this.failed++;
	}

	public void setFailed(int failed) {
		this.failed = failed;
	}

	/**
	 * Adds each counter of that into this one and leaves that unchanged. Example: {created=2,
	 * failed=1} plus {created=1} gives {created=3, failed=1}.
	 */
	public void addStats(ImportStats that) {
		this.created += that.getCreated();
		this.updated += that.getUpdated();
		this.deleted += that.getDeleted();
		this.skipped += that.getSkipped();
		this.failed += that.getFailed();
	}

	/**
	 * Tally with created=1 and every other counter at zero, ready to merge via addStats.
	 * singleFailed does the same for failed.
	 */
	public static ImportStats singleCreated() {
		ImportStats result = new ImportStats();
		result.setCreated(1);
		return result;
	}

	public static ImportStats singleFailed() {
		ImportStats result = new ImportStats();
		result.setFailed(1);
		return result;
	}

	/**
	 * Compact text form, e.g. {created=1, updated=0, deleted=0, skipped=0, failed=0}.
	 */
	public String info() {
		return "{created=" + created +
				", updated=" + updated +
				", deleted=" + deleted +
				", skipped=" + skipped +
				", failed=" + failed +
				'}';
	}
}
