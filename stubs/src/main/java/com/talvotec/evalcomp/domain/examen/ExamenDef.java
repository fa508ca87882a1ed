package com.talvotec.evalcomp.domain.examen;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class ExamenDef {

	private Long id;

	public ExamenDef(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
