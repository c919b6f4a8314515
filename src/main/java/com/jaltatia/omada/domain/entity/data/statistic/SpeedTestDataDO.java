/*
 * Each document in the speedtest collection holds one device's mac, site and time, plus a list of
 * per-port results kept in the nested PortSpeedDO class. Both classes use plain hand-written
 * getters and setters in place of Lombok.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import java.util.List;

import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.IndexDirection;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "speedtest")
@ToString
public class SpeedTestDataDO {

	@Id
	private String id;

	private String mac;

	private String site;

	/**
	 * A single-field descending index on time, which suits reading the latest results first; site
	 * and mac have no index here.
	 */
	@Indexed(direction = IndexDirection.DESCENDING)
	private Long time;

	/**
	 * Stored under ports while the Java property is portSpeeds, so queries must use the key ports.
	 */
	@Field("ports")
	private List<PortSpeedDO> portSpeeds;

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

	public List<PortSpeedDO> getPortSpeeds() {
		return portSpeeds;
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

	public void setPortSpeeds(List<PortSpeedDO> portSpeeds) {
		this.portSpeeds = portSpeeds;
	}

	@ToString
	public static class PortSpeedDO {
		private Integer portId;
		private String name;
		private Integer latency;
		private Integer down;
		private Integer up;

		public Integer getPortId() {
			return portId;
		}

		public String getName() {
			return name;
		}

		public Integer getLatency() {
			return latency;
		}

		public Integer getDown() {
			return down;
		}

		public Integer getUp() {
			return up;
		}

		public void setPortId(Integer portId) {
			this.portId = portId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setLatency(Integer latency) {
			this.latency = latency;
		}

		public void setDown(Integer down) {
			this.down = down;
		}

		public void setUp(Integer up) {
			this.up = up;
		}
	}

}
