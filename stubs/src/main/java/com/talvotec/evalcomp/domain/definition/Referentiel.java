package com.talvotec.evalcomp.domain.definition;

import java.util.HashSet;
import java.util.Set;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class Referentiel extends EvaluationObject {

	private String name;
	private HashSet<Competence> competences = new HashSet<Competence>();

	public Referentiel() {
	}

	public Referentiel(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Set<Competence> getAllCompetences() {
		return competences;
	}
}
