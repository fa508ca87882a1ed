package com.talvotec.evalcomp.domain;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class Entity {

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
