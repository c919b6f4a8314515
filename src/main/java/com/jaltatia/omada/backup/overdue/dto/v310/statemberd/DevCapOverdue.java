/*
 * Most capabilities are nullable Integer flags while the two OFDMA ones are Boolean, so a field
 * missing from the data stays null rather than zero or false.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.statemberd;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Capabilities of a 3.1.0 AP. The names match ApDevCapDO, which the AP restore copies them into.
 */
@Getter
@Setter
@NoArgsConstructor
public class DevCapOverdue {
	private Integer supportPa;
	private Integer meshChainNum;
	private Integer supportRadioMode2G;
	private Integer supportRadioMode5G;
	private Integer mimo2g;
	private Integer mimo5g;
	private Integer supportAIRoaming;
	private Boolean supportOFDMA2g;
	private Boolean supportOFDMA5g;
}
