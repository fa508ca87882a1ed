package com.talvotec.evalcomp.domain.definition;

import com.talvotec.evalcomp.domain.Entity;
import com.talvotec.evalcomp.domain.RessourceDefinition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class EvaluationSubject {

	private Long id;
	private Entity candidate;
	private HashSet<RessourceDefinition> ressourceDefinitions = new HashSet<RessourceDefinition>();
	private HashSet<EvaluationObject> evaluationObjects = new HashSet<EvaluationObject>();
	private HashSet<EntityDefinition> evaluators = new HashSet<EntityDefinition>();
	private HashMap<Long, Float> resultats = new HashMap<Long, Float>();

	public EvaluationSubject(Long id, Entity candidate) {
		this.id = id;
		this.candidate = candidate;
	}

	public Long getId() {
		return id;
	}

	public Entity getCandidate() {
		return candidate;
	}

	public Set<RessourceDefinition> getRessourceDefinitions() {
		return ressourceDefinitions;
	}

	public Set<EvaluationObject> getEvaluationObjects() {
		return evaluationObjects;
	}

	public Set<EntityDefinition> getEvaluators() {
		return evaluators;
	}

	public Map<Long, Float> getResultats() {
		return resultats;
	}
}
