/*
 * Maps one DDNS entry in the ddns collection for a site, with its service, status, interface port,
 * account credentials, domain and update interval. The explicit setter passes the given plain text
 * through AesUtil before storing it, and the getter decrypts the stored value on each read; Lombok
 * skips generating these two accessors because they are written out.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "ddns")
@Getter
@Setter
@ToString(callSuper = true)
public class DdnsDO extends BaseEntryDO {

    @Id
    private String id;

    protected String site;

    private Integer service;

    private Boolean status;

    @Field("interface_port_id")
    private Integer interfacePortId;

    private String username;

    // kept encoded in storage; the accessors convert to and from plain text
    @ToString.Exclude
    private String password;

    @Field("domain_name")
    private String domainName;

    @Field("update_interval")
    private Integer updateInterval;

	public String getPassword() {
		return AesUtil.decryptString(password);
	}

	public void setPassword(String password) {
		this.password = AesUtil.encryptString(password);
	}
}
