package com.talvotec.evalcomp.domain.definition;

import java.util.HashSet;
import java.util.Set;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class ProcessRoleDefinition {

	private String name;
	private HashSet<EntityDefinitionAbstract> entityDefinitions = new HashSet<EntityDefinitionAbstract>();

	public ProcessRoleDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Set<EntityDefinitionAbstract> getEntityDefinitions() {
		return entityDefinitions;
	}
}
