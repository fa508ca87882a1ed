package com.talvotec.evalcomp.domain;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class RessourceDefinition {

	private Long id;
	private String activityId;
	private String name;
	private String content = "";

	public RessourceDefinition(Long id, String activityId, String name) {
		this.id = id;
		this.activityId = activityId;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
