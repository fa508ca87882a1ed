package com.talvotec.evalcomp.domain.definition;

import com.talvotec.evalcomp.domain.examen.Examen;
import com.talvotec.evalcomp.domain.plan.Plan;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class EvaluationDefinition {

	private Long id;
	private String name;
	private String description;
	private String creator;
	private Date dateStart;
	private Date dateEnd;
	private Plan plan;
	private MethodEval methodEval;
	private HashSet<Examen> examens = new HashSet<Examen>();
	private HashSet<ScenarioDefinition> scenarioDefinitions = new HashSet<ScenarioDefinition>();
	private HashSet<EvaluationSubject> evaluationSubjects = new HashSet<EvaluationSubject>();

	public EvaluationDefinition() {
	}

	public EvaluationDefinition(Long id, String creator, String description) {
		this.id = id;
		this.creator = creator;
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public Plan getPlan() {
		return plan;
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	public MethodEval getMethodEval() {
		return methodEval;
	}

	public void setMethodEval(MethodEval methodEval) {
		this.methodEval = methodEval;
	}

	public Set<Examen> getExamens() {
		return examens;
	}

	public Set<ScenarioDefinition> getScenarioDefinitions() {
		return scenarioDefinitions;
	}

	public Set<EvaluationSubject> getEvaluationSubjects() {
		return evaluationSubjects;
	}
}
