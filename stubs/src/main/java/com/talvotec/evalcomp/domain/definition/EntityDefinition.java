package com.talvotec.evalcomp.domain.definition;

import com.talvotec.evalcomp.domain.Entity;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class EntityDefinition extends EntityDefinitionAbstract {

	private Long id;
	private Entity entity;

	public EntityDefinition(Long id, Entity entity) {
		this.id = id;
		this.entity = entity;
	}

	public Long getId() {
		return id;
	}

	public Entity getEntity() {
		return entity;
	}
}
