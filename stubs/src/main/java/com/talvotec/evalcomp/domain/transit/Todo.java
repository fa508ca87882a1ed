package com.talvotec.evalcomp.domain.transit;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class Todo {

	private String login;
	private Long edid;
	private Long subjectId;
	private ProcessInstance process;

	public Todo(String login, Long edid, Long subjectId, ProcessInstance process) {
		this.login = login;
		this.edid = edid;
		this.subjectId = subjectId;
		this.process = process;
	}

	public String getLogin() {
		return login;
	}

	public Long getEdid() {
		return edid;
	}

	public Long getSubjectId() {
		return subjectId;
	}

	public ProcessInstance getProcess() {
		return process;
	}
}
