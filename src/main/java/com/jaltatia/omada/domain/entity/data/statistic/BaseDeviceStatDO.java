/*
 * Holds the identity, timestamp and load fields that the Ap, Osg and Osw statistic bases extend.
 * Its accessors are written by hand, while those subclasses get theirs from Lombok, so a field
 * added here needs its own getter and setter.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Field;

@CompoundIndexes({
            // The first index serves lookups of one device in one site ordered by time; the second
            // serves site-wide scans with the newest entries first.
            @CompoundIndex(name = "mac_site_time", def = "{'mac':1, 'site':1, 'time':1}"),
            @CompoundIndex(name = "site_time", def = "{'site':-1, 'time':-1}"),
})
@ToString
public class BaseDeviceStatDO {

	@Id
	private String id;
	
	// Without @Field, mac, site and time keep their Java names as stored keys, and the index
	// definitions above refer to those keys.
	private String mac;

	private String site;
	
	@Indexed
	private Long time;
	
	@Field("cpu")
	private Integer cpu;
	
	@Field("mem")
	private Integer mem;

	@Field("cl")
	private Integer clients;

	public String getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public String getSite() {
		return site;
	}

	public Long getTime() {
		return time;
	}

	public Integer getCpu() {
		return cpu;
	}

	public Integer getMem() {
		return mem;
	}

	public Integer getClients() {
		return clients;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setCpu(Integer cpu) {
		this.cpu = cpu;
	}

	public void setMem(Integer mem) {
		this.mem = mem;
	}

	public void setClients(Integer clients) {
		this.clients = clients;
	}

}
