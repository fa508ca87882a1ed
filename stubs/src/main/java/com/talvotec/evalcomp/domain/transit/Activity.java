package com.talvotec.evalcomp.domain.transit;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class Activity {

	private String id;

	public Activity(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
