/*
 * Holds one WAN load-balancing setting, embedded in a MongoDB document. Each field maps to a
 * snake_case key through @Field; fields without the annotation keep their Java name as the key.
 * createDefaultLoadBalance builds the starting value from a port count. equals, canEqual and
 * hashCode all cover the same seven fields, so instances can be compared and used as hash keys by
 * value.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import java.util.List;

import org.springframework.data.mongodb.core.mapping.Field;

/**
 * wan-port负载均衡 do
 * 
 */
public class WanLoadBalanceDO {

	/**
	 * Comma-separated weights with one entry per WAN port, in the form createDefaultLoadBalance
	 * produces, for example "1,1".
	 */
	private String weight;

	@Field("app_opt_routing")
	private Boolean appOptRouting;

	@Field(value = "link_backup")
	private Boolean linkBackup;
	@Field(value = "backup_wan")
	private Integer backupWan;
	@Field(value = "primary_wan")
	private List<Integer> primaryWan;

	private String method;
	private Integer mode;

	/**
	 * Builds equal weights for size ports: size 3 gives "1,1,1", and size 0 or a negative size
	 * gives "" because the loop never runs. It turns application-optimized routing on and link
	 * backup off, and leaves backupWan, primaryWan, method and mode null for the caller to fill.
	 */
	public static WanLoadBalanceDO createDefaultLoadBalance(int size) {

		WanLoadBalanceDO wlbdo = new WanLoadBalanceDO();

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < size; i++) {
			builder.append(1);
			// Adds the separator after every entry except the last, so the string never ends with
			// a comma.
			if (i != size - 1) {
				builder.append(",");
			}
		}

		wlbdo.setWeight(builder.toString());
		wlbdo.setAppOptRouting(true);
		wlbdo.setLinkBackup(false);
		return wlbdo;
	}

	public String getWeight() {
		return weight;
	}

	public Boolean getAppOptRouting() {
		return appOptRouting;
	}

	public Boolean getLinkBackup() {
		return linkBackup;
	}

	public Integer getBackupWan() {
		return backupWan;
	}

	public List<Integer> getPrimaryWan() {
		return primaryWan;
	}

	public String getMethod() {
		return method;
	}

	public Integer getMode() {
		return mode;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setAppOptRouting(Boolean appOptRouting) {
		this.appOptRouting = appOptRouting;
	}

	public void setLinkBackup(Boolean linkBackup) {
		this.linkBackup = linkBackup;
	}

	public void setBackupWan(Integer backupWan) {
		this.backupWan = backupWan;
	}

	public void setPrimaryWan(List<Integer> primaryWan) {
		this.primaryWan = primaryWan;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public String toString() {
		return "WanLoadBalanceDO(weight=" + this.getWeight() + ", appOptRouting=" + this.getAppOptRouting() + ", linkBackup=" + this.getLinkBackup() + ", backupWan="
				+ this.getBackupWan() + ", primaryWan=" + this.getPrimaryWan() + ", method=" + this.getMethod() + ", mode=" + this.getMode() + ")";
	}

	/**
	 * Compares field by field, where a null field equals only a null field. primaryWan is compared
	 * with List.equals, so the same ports in a different order count as unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof WanLoadBalanceDO))
			return false;
		WanLoadBalanceDO wlbdo = (WanLoadBalanceDO) o;
		// Asks the other object whether it accepts this one. A subclass that overrides canEqual
		// can then refuse equality in both directions, which keeps equals symmetric.
		if (!wlbdo.canEqual(this))
			return false;
		String weight = this.getWeight(), weight1 = wlbdo.getWeight();
		if (weight == null ? weight1 != null : !weight.equals(weight1))
			return false;
		Boolean appOptRouting = this.getAppOptRouting(), appOptRouting1 = wlbdo.getAppOptRouting();
		if (appOptRouting == null ? appOptRouting1 != null : !appOptRouting.equals(appOptRouting1))
			return false;
		Boolean linkBackup = this.getLinkBackup(), linkBackup1 = wlbdo.getLinkBackup();
		if (linkBackup == null ? linkBackup1 != null : !linkBackup.equals(linkBackup1))
			return false;
		Integer backupWan = this.getBackupWan(), backupWan1 = wlbdo.getBackupWan();
		if (backupWan == null ? backupWan1 != null : !backupWan.equals(backupWan1))
			return false;
		List primaryWan = this.getPrimaryWan(), primaryWan1 = wlbdo.getPrimaryWan();
		if (primaryWan == null ? primaryWan1 != null : !primaryWan.equals(primaryWan1))
			return false;
		String method = this.getMethod(), method1 = wlbdo.getMethod();
		if (method == null ? method1 != null : !method.equals(method1))
			return false;
		Integer mode = this.getMode(), mode1 = wlbdo.getMode();
		return !(mode == null ? mode1 != null : !mode.equals(mode1));
	}

	protected boolean canEqual(Object other) {
		return other instanceof WanLoadBalanceDO;
	}

	/**
	 * Starts at 1 and, for each field in the order equals checks them, multiplies by 59 and adds
	 * the field's hash, or 43 when the field is null. Because it uses the same fields as equals,
	 * equal objects get equal hashes.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		String weight = this.getWeight();
		result = result * PRIME + (weight == null ? 43 : weight.hashCode());
		Boolean appOptRouting = this.getAppOptRouting();
		result = result * PRIME + (appOptRouting == null ? 43 : appOptRouting.hashCode());
		Boolean linkBackup = this.getLinkBackup();
		result = result * PRIME + (linkBackup == null ? 43 : linkBackup.hashCode());
		Integer backupWan = this.getBackupWan();
		result = result * PRIME + (backupWan == null ? 43 : backupWan.hashCode());
		List primaryWan = this.getPrimaryWan();
		result = result * PRIME + (primaryWan == null ? 43 : primaryWan.hashCode());
		String method = this.getMethod();
		result = result * PRIME + (method == null ? 43 : method.hashCode());
		Integer mode = this.getMode();
		result = result * PRIME + (mode == null ? 43 : mode.hashCode());
		return result;
	}
}
