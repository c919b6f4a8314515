/*
 * Records a collection of client strings for a site and a key at a given time, and stores it in
 * the clientconnection collection. The class uses plain getters and setters.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import java.util.Collection;

import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * toString prints the whole clients collection, so a large collection gives a long string.
 */
@ToString
@Document(collection="clientconnection")
public class ClientConnectionDO {

	@Id
	private String id;
	
	@Field("site")
	private String site;
	
	@Field("key")
	private String key;
	
	/**
	 * Held as a Collection that the getter returns and the setter assigns with no copy here. A
	 * caller that changes the returned collection changes this record.
	 */
	@Field("clients")
	private Collection<String> clients;
	
	@Field("time")
	private Long time;

	public String getId() {
		return id;
	}

	public String getSite() {
		return site;
	}

	public String getKey() {
		return key;
	}

	public Collection<String> getClients() {
		return clients;
	}

	public Long getTime() {
		return time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setClients(Collection<String> clients) {
		this.clients = clients;
	}

	public void setTime(Long time) {
		this.time = time;
	}

}
