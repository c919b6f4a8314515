/*
 * Tracks one device's adopt state across attempts: pending credential, waiter to notify, last
 * error code, and an auto-adopt counter with randomized back-off. updateBeforeAdopt starts an
 * attempt, and updateAfterAdoptFailed or updateAfterAdoptSuccess ends it. The two needRetry
 * methods read what those calls leave behind to decide whether another automatic attempt is due.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.util.DeviceParseUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClass
public class RunTimeAdoptInfo {
	private final static Logger log = LoggerFactory.getLogger(RunTimeAdoptInfo.class);
	
	public static final int AUTO_ADOPT_MAX_LEVEL = 20;
	private Boolean autoAdopt;
	private AdoptCredential pendingAdoptInfo;
	/**
	 * Waiter for the current attempt; each outcome method completes it and then drops it.
	 */
	private AdoptResultWaiter adoptResultListener;
	
	// 1次本类对象生命周期内的adopt error, 否则为null
	private Integer adoptErrCode;
	private Integer autoAdoptCnt;
	private Long lastTryTime;
	private Long expectedNextTime;
	// 每次auto adopt前+1，最大为AUTO_ADOPT_MAX_LEVEL
	// 
	// [1, 5] -> interval 0
	// [6, 10] -> interval in [1,2] *60s
	// [11, 20] -> interval in [2,4]* 60s
	public void incAutoAdoptCnt() {
		this.autoAdoptCnt = this.autoAdoptCnt == null ? 1 : this.autoAdoptCnt + 1;
		// The cap keeps the level inside the table above, so a 21st increment stays at 20 and
		// again draws from randomInRange(120, 240).
		if (autoAdoptCnt > AUTO_ADOPT_MAX_LEVEL) {
            autoAdoptCnt = AUTO_ADOPT_MAX_LEVEL;
        }
		int intervalSecond= calcRetryIntervalSecond();
		this.lastTryTime = System.currentTimeMillis();
		// For the first five attempts the interval is 0, so expectedNextTime equals lastTryTime
		// and a timeout retry is due at once.
		this.expectedNextTime = lastTryTime + intervalSecond * 1000;
		log.debug("incAutoAdoptCnt level {} intervalSecond {}", this.autoAdoptCnt, intervalSecond);
	}

	private int calcRetryIntervalSecond() {
		if (this.autoAdoptCnt <=5) {
			return 0;
		} else if (this.autoAdoptCnt <=10) {
			return DeviceParseUtil.randomInRange(60, 120);
		} else if (this.autoAdoptCnt <=20) {
			return DeviceParseUtil.randomInRange(120, 240);
		} else {
			return DeviceParseUtil.randomInRange(240, 480);
		}
	}
	
	public void updateBeforeAdopt(String userName, String password, boolean autoAdopt) {
		this.setPendingAdoptInfo(new AdoptCredential(userName, password));
		// With the old error cleared, needRetryAutoAdoptAfterTimeout returns false until this
		// attempt fails.
		this.setAdoptErrCode(null);
		
		this.setAutoAdopt(autoAdopt);
		if (autoAdopt) {
			this.incAutoAdoptCnt();
		} else {
			// A manual adopt drops the counter, so a later auto adopt restarts at level 1 with no
			// delay.
			this.setAutoAdoptCnt(null);
		}
		log.debug("autoAdopt: {}, autoAdoptCnt: {}", autoAdopt, this.autoAdoptCnt);
	}
	
	public void updateAfterAdoptFailed(int failCode) {
		this.setPendingAdoptInfo(null);
		this.setAdoptErrCode(failCode);
		// The error code is stored before the waiter is released, and the waiter is detached so a
		// later report cannot complete it again.
		if (getAdoptResultListener() != null) {
			getAdoptResultListener().completeWithCode(failCode);
			this.setAdoptResultListener(null);
		}
	}
	
	public void updateAfterAdoptSuccess() {
		if (getAdoptResultListener() != null) {
			getAdoptResultListener().complete();
			this.setAdoptResultListener(null);
		}
		// With auto state cleared, both needRetry methods return false until the next auto
		// updateBeforeAdopt.
		this.setAutoAdopt(null);
		this.setAutoAdoptCnt(null);
		this.setAdoptErrCode(null);
	}

	public boolean needRetryAutoAdoptAfterAccountError() {
		if (!Boolean.TRUE.equals(this.getAutoAdopt())) {
			return false;
		}
		
		// Only early attempts retry after an account error: a count of null, 1 or 2 returns true,
		// and 3 or more returns false.
		if (this.getAutoAdoptCnt() == null || this.getAutoAdoptCnt() < 3 ) {
			return true;
		}
		
		return false;
	}
	
	// 备注: 判断是否是timeout对应的失败的auto adopt需要重试, 需要增加重试的时间间隔因素
	public boolean needRetryAutoAdoptAfterTimeout() {
		// Only a stored RESULT_TIMEOUT or RESULT_FAILED code from an auto adopt qualifies; a
		// missing counter is then set to 0 and retried at once.
		if (this.getAdoptErrCode() == null) {
			return false;
		} else if (this.getAdoptErrCode() != AdoptResultWaiter.RESULT_TIMEOUT && this.getAdoptErrCode() != AdoptResultWaiter.RESULT_FAILED) {
			return false;
		} else if (!Boolean.TRUE.equals(this.getAutoAdopt())) {
			return false;
		}
		
		log.debug("autoAdoptCnt: {}", this.autoAdoptCnt);
		if (this.autoAdoptCnt == null) {
			this.autoAdoptCnt = 0;
			log.warn("autoAdoptCnt is null while needRetryAutoAdopt, some where wrong");
			return true;
		}
		
		// At level 7 with a 90 second draw, calls within 90 seconds of lastTryTime return false
		// and later calls return true.
		if (this.expectedNextTime != null && System.currentTimeMillis() < this.expectedNextTime) {
			log.debug("dont reach autoadopt expected time {}.", expectedNextTime); 
			return false;
		}
		
		return true;
	}
	
	public Boolean getAutoAdopt() {
		return autoAdopt;
	}

	public AdoptCredential getPendingAdoptInfo() {
		return pendingAdoptInfo;
	}

	public AdoptResultWaiter getAdoptResultListener() {
		return adoptResultListener;
	}

	public Integer getAdoptErrCode() {
		return adoptErrCode;
	}
	
	public Integer getAutoAdoptCnt() {
		return autoAdoptCnt;
	}

	public Long getLastTryTime() {
		return lastTryTime;
	}

	public Long getExpectedNextTime() {
		return expectedNextTime;
	}

	public void setAutoAdopt(Boolean autoAdopt) {
		this.autoAdopt = autoAdopt;
	}

	public void setPendingAdoptInfo(AdoptCredential pendingAdoptInfo) {
		this.pendingAdoptInfo = pendingAdoptInfo;
	}

	public void setAdoptResultListener(AdoptResultWaiter adoptResultListener) {
		this.adoptResultListener = adoptResultListener;
	}

	public void setAdoptErrCode(Integer adoptErrCode) {
		this.adoptErrCode = adoptErrCode;
	}

	public void setAutoAdoptCnt(Integer autoAdoptCnt) {
		this.autoAdoptCnt = autoAdoptCnt;
	}

	public void setLastTryTime(Long lastTryTime) {
		this.lastTryTime = lastTryTime;
	}

	public void setExpectedNextTime(Long expectedNextTime) {
		this.expectedNextTime = expectedNextTime;
	}
	
}
