package com.talvotec.evalcomp.domain.definition;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public abstract class EntityDefinitionAbstract {
}
