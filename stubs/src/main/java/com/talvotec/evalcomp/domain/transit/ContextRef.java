package com.talvotec.evalcomp.domain.transit;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class ContextRef {

	private Long edid;
	private HashMap<Long, Session> sessions = new HashMap<Long, Session>();

	public ContextRef(Long edid) {
		this.edid = edid;
	}

	/** The sessions of this evaluation definition, keyed by evaluation subject id. */
	public Map<Long, Session> getSessions() {
		return sessions;
	}
}
