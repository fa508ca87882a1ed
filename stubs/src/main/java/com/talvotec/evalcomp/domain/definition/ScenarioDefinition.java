package com.talvotec.evalcomp.domain.definition;

import com.talvotec.evalcomp.domain.transit.Activity;
import com.talvotec.evalcomp.domain.transit.TransitProcessDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class ScenarioDefinition extends ScenarioDefinitionAbstract {

	private ArrayList<Activity> activities;
	private HashSet<ScenarioDefinitionAbstract> children = new HashSet<ScenarioDefinitionAbstract>();

	public ScenarioDefinition(TransitProcessDefinition pid, List<Activity> activities) {
		super(pid);
		this.activities = new ArrayList<Activity>(activities);
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public Set<ScenarioDefinitionAbstract> getAllChildren() {
		return children;
	}
}
