/*
 * Wraps the per-client setting DTOs that ClientBackupUnit builds as one site's backup data.
 */
package com.jaltatia.omada.service.client.backup.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ClientSettingBackupListDTO {
    private List<ClientSettingBackupDTO> clientSettings;
}
