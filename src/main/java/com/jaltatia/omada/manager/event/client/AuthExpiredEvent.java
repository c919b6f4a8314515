/*
 * Carries an AUTH_EXPIRED client event for one site, holding session ids mapped to account code or
 * username, then to client MACs.
 */
package com.jaltatia.omada.manager.event.client;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

@Getter
public class AuthExpiredEvent extends ClientEvent {

	//key: sessionId, inner: accountCode | username, set: clientMac
	private final Map<String, Map<String, Set<String>>> clientSessions;
	//场景
	private String site;

	/**
	 * Wraps the single session, account and MAC in immutable singleton collections, so the
	 * resulting map cannot be changed later.
	 */
	public AuthExpiredEvent(String site, String sessionId, String accountCode, String clientMac) {
		super(ClientEventTypeEnum.AUTH_EXPIRED);
		this.clientSessions = Collections.singletonMap(sessionId, Collections.singletonMap(accountCode, Collections.singleton(clientMac)));
		this.site = site;
	}

	/**
	 * Keeps the caller's map reference as given, so later changes to that map show through
	 * getClientSessions.
	 */
	public AuthExpiredEvent(String site, Map<String, Map<String, Set<String>>> clientSessions) {
		super(ClientEventTypeEnum.AUTH_EXPIRED);
		this.clientSessions = clientSessions;
		this.site = site;
	}
}
