package com.jaltatia.omada.backup.overdue.dto.v310.ssidemberd;

import com.jaltatia.omada.backup.overdue.dto.v310.MacAddressOverdue;
import com.jaltatia.omada.common.util.StringUtil;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@NoArgsConstructor
public class StationMacListOverdue {
	private Integer id;
	private String name;
	@Setter
	private List<MacAddressOverdue> addresseList;
	private String site;

	/**
	 * The name is always passed through StringUtil.sanitize. There is no setter that stores
	 * the raw value.
	 */
	public void setName(String value) {
		name = StringUtil.sanitize(value);
	}

	/**
	 * site is left out of this string.
	 */
	@Override
	public String toString() {
		return "StationMacList [id=" + id + ", name=" + name + ", addresseList=" + addresseList + "]";
	}

}
