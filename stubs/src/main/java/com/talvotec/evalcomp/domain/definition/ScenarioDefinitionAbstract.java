package com.talvotec.evalcomp.domain.definition;

import com.talvotec.evalcomp.domain.transit.TransitProcessDefinition;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public abstract class ScenarioDefinitionAbstract {

	private TransitProcessDefinition pid;

	protected ScenarioDefinitionAbstract(TransitProcessDefinition pid) {
		this.pid = pid;
	}

	public TransitProcessDefinition getPid() {
		return pid;
	}
}
