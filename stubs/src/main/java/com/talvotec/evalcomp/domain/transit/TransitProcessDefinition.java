package com.talvotec.evalcomp.domain.transit;

import com.talvotec.evalcomp.domain.definition.ProcessRoleDefinition;
import com.talvotec.evalcomp.domain.definition.Property;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the EvalComp class of this name, with the members that the connector and the web-services stand-in use. */
public class TransitProcessDefinition {

	private String id;
	private String uuid;
	private ArrayList<Property> properties = new ArrayList<Property>();
	private ArrayList<ProcessRoleDefinition> processRoleDefinitions = new ArrayList<ProcessRoleDefinition>();
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public TransitProcessDefinition(String id, String uuid) {
		this.id = id;
		this.uuid = uuid;
	}

	public String getId() {
		return id;
	}

	public String getUUID() {
		return uuid;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public List<ProcessRoleDefinition> getProcessRoleDefinitions() {
		return processRoleDefinitions;
	}

	public List<Activity> getActivities() {
		return activities;
	}
}
