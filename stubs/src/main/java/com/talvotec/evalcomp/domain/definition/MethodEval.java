package com.talvotec.evalcomp.domain.definition;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class MethodEval {

	private Long id;
	private String name;

	public MethodEval(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}
}
