/*
 * This bean holds one radio's id, band and list of ChannelDetailOverdue items, and any field
 * missing from the data stays null.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.statemberd;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The channels of one radio of a 3.1.0 AP. The names match ChannelItemDO, which the AP restore
 * copies them into.
 */
@Getter
@Setter
@NoArgsConstructor
public class ChannelItemOverdue {
	private Integer radioId;
	private String band;
	private List<ChannelDetailOverdue> channelList;
}
