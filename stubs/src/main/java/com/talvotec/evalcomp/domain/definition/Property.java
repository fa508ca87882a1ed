package com.talvotec.evalcomp.domain.definition;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class Property {

	private Long id;
	private String name;
	private String value;

	public Property(Long id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
