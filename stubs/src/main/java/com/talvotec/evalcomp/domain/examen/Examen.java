package com.talvotec.evalcomp.domain.examen;

import com.talvotec.evalcomp.domain.definition.EvaluationObject;

import java.util.HashSet;
import java.util.Set;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class Examen {

	private Long id;
	private String auteur;
	private String name;
	private HashSet<EvaluationObject> evaluationObjects = new HashSet<EvaluationObject>();

	public Examen() {
	}

	public Examen(Long id, String auteur, String name) {
		this.id = id;
		this.auteur = auteur;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getAuteur() {
		return auteur;
	}

	public String getName() {
		return name;
	}

	public Set<EvaluationObject> getEvaluationObjects() {
		return evaluationObjects;
	}
}
